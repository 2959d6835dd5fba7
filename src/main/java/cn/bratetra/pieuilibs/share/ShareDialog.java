/*
 * Shows a dialog at the bottom of the screen with a grid of share targets and a cancel button.
 * ShareBuilder collects a ShareConfig and a list of ShareItem entries and stores both in the
 * fragment's argument Bundle. onCreate reads them back, onCreateDialog builds the grid from them,
 * and onResume stretches the window to screen width at the bottom. A tap on an item hands the
 * config to ShareManager according to the item's type and then closes the dialog. The arguments
 * are the only way data reaches the dialog, so it must be created through ShareBuilder.
 */
package cn.bratetra.pieuilibs.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.list.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment {
    private Context mContext;
    private ShareConfig mShareConfig;
    private List<ShareItem> mShareList;

    /**
     * Runs before onCreateDialog, so mContext and both argument values are set by the time
     * initViews reads them. The keys match those written by ShareBuilder.build.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mShareConfig = arguments.getParcelable("config");
        mShareList = arguments.getParcelableArrayList("shareList");
    }

    /**
     * Window settings are applied here, once the dialog exists. The width is set to the full
     * display width in pixels, and the gravity pins the window to the bottom edge.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            //进入动画后退出动画
            window.setWindowAnimations(R.style.AnimationPicker);
            //去掉默认的边距
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Uses the CustomDialog style with the inflated share layout as the whole content, and the
     * views are wired before setContentView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        View view = View.inflate(mContext, R.layout.share_dialog_layout, null);
        initViews(view);
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * Binds the adapter to the item list, picks the column count, and adds a layout animation in
     * which each grid cell plays slide_in_bottom. The cancel button only dismisses.
     */
    private void initViews(View rootView) {
        GridRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new ShareAdapter(mContext, mShareList));

        // Four or fewer items share one row with one column each. Five or more use three columns.
        // E.g. 4 items give 4 columns; 7 items give 3 columns over 3 rows; no items give 1 column.
        int spanCount = 3; //每行的数量控制
        if(mShareList.size() <= 4) {
            spanCount = Math.max(mShareList.size(), 1);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount,
                GridLayoutManager.VERTICAL, false));
        LayoutAnimationController animationController = new GridLayoutAnimationController(
                AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
        recyclerView.setLayoutAnimation(animationController);

        rootView.findViewById(R.id.share_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
    }


    /**
     * Each setter writes into one ShareConfig and returns the builder for chaining, and build
     * stores the config and item list in a new dialog's arguments. The application context is kept
     * and used only for string lookups, so the builder holds no Activity.
     */
    public static class ShareBuilder {
        private Context context;
        private ShareConfig mConfig;
        private ArrayList<ShareItem> mShareList;

        public ShareBuilder(Context actContext) {
            this.context = actContext.getApplicationContext();
            mConfig = new ShareConfig();
            mShareList = new ArrayList<>();
        }

        public ShareBuilder setTargetUrl(String targetUrl) {
            mConfig.targetUrl = targetUrl;
            return this;
        }

        public ShareBuilder setTargetTitle(String targetTitle) {
            mConfig.targetTitle = targetTitle;
            return this;
        }

        public ShareBuilder setTargetDesc(String targetDesc) {
            mConfig.targetDesc = targetDesc;
            return this;
        }

        public ShareBuilder setTargetImgUrl(String targetImgUrl) {
            mConfig.targetImgUrl = targetImgUrl;
            return this;
        }

        public ShareBuilder setAppName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        /**
         * 添加自定义的分享方案
         *
         * @param type   分享类型
         * @param iconId 分享的icon图片id
         */
        public ShareBuilder addShareItem(Type type, int iconId) {

            // The type is stored as its ordinal, which ItemClickListener compares against Type
            // ordinals to choose the share action. Each known type gets a default label and
            // drawable, and a type without a case keeps what ShareItem starts with.
            ShareItem item = new ShareItem();
            item.type = type.ordinal();
            switch (type) {
                case WECHAT_FRIEND:
                    item.name = context.getResources().getString(R.string.share_wechat_friend);
                    item.drawableId = R.drawable.s_share_wechat_friends__bg;
                    break;
                case WECHAT_CIRCLE:
                    item.name = context.getResources().getString(R.string.share_wechat_circle);
                    item.drawableId = R.drawable.s_share_wechat__bg;
                    break;
                case QQ_FRIEND:
                    item.name = context.getResources().getString(R.string.share_qq_friend);
                    item.drawableId = R.drawable.s_share_qq__bg;
                    break;
                case QQ_ZONE:
                    item.name = context.getResources().getString(R.string.share_qq_zone);
                    item.drawableId = R.drawable.s_share_qq_zone__bg;
                    break;
                case SINA_BLOG:
                    item.name = context.getResources().getString(R.string.share_sina_blog);
                    item.drawableId = R.drawable.s_share_sina_blog__bg;
                    break;
                case OTHER:
                    item.name = context.getResources().getString(R.string.share_cope_url);
                    item.drawableId = R.drawable.s_share_url__bg;
                    break;
                default:
                    break;
            }
            // An iconId of 0 keeps the default drawable and any other id replaces it, so
            // addShareItem(Type.QQ_FRIEND) keeps the QQ drawable.
            if (iconId != 0) {
                item.drawableId = iconId;
            }
            addShareItem(item);
            return this;
        }

        /**
         * 添加自定义的分享方案
         *
         * @param type 分享类型
         */
        public ShareBuilder addShareItem(Type type) {
            // Passes 0, which means no icon override.
            return addShareItem(type, 0);
        }

        /**
         * 可添加自定义的分享项
         *
         * @param shareItem 分享项
         */
        private void addShareItem(ShareItem shareItem) {
            if (mShareList == null) {
                return;
            }
            // Duplicates are dropped using ShareItem's equals, so adding the same item twice
            // leaves one entry.
            if (mShareList.contains(shareItem)) {
                return;
            }
            mShareList.add(shareItem);
        }


        /**
         * Data reaches the dialog only through the argument Bundle under the keys config and
         * shareList, which lets the fragment be recreated from its saved arguments.
         */
        public ShareDialog build() {
            ShareDialog shareDialog = new ShareDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("config", mConfig);
            bundle.putParcelableArrayList("shareList", mShareList);
            shareDialog.setArguments(bundle);
            return shareDialog;
        }

    }


    /**
     * An inner class, so the ItemClickListener it creates, which is itself inner to ShareDialog,
     * reaches the dialog's config and dismiss through this adapter's outer instance.
     */
    class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<ShareItem> mShareItemList;

        public ShareAdapter(Context context, List<ShareItem> shareItemList) {
            this.mContext = context;
            this.mShareItemList = shareItemList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against the parent with attachToRoot false, so the RecyclerView attaches
            // the cell itself and the parent's layout params apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_icon, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder my = (MyViewHolder) holder;
                ShareItem shareItem = mShareItemList.get(position);
                my.tvName.setText(shareItem.name);
                // A drawableId of 0 leaves the TextView's top drawable as it is; otherwise the
                // icon is drawn above the label.
                if (shareItem.drawableId != 0) {
                    my.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, shareItem.drawableId, 0, 0);
                }
                // The label is the click target, and each bind creates a listener for the item at
                // that position.
                my.tvName.setOnClickListener(new ItemClickListener(shareItem));
            }
        }


        @Override
        public int getItemCount() {
            // A null list gives an empty grid instead of failing.
            return mShareItemList == null ? 0 : mShareItemList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_share_item);
            }
        }
    }


    /**
     * Maps a tapped item back to its action by comparing its stored ordinal with each Type.
     */
    class ItemClickListener implements View.OnClickListener {
        private ShareItem shareItem;

        public ItemClickListener(ShareItem item) {
            this.shareItem = item;
        }

        @Override
        public void onClick(View v) {
            int type = shareItem.type;
            if (type == Type.WECHAT_FRIEND.ordinal()) {
                ShareManager.getInstance(mContext)
                        .shareToWX(Type.WECHAT_FRIEND, mShareConfig);
            } else if (type == Type.WECHAT_CIRCLE.ordinal()) {
                ShareManager.getInstance(mContext)
                        .shareToWX(Type.WECHAT_CIRCLE, mShareConfig);
            } else if (type == Type.QQ_FRIEND.ordinal()) {
                // The QQ and Qzone paths also receive the hosting Activity from getActivity().
                ShareManager.getInstance(mContext).shareToQQ(mShareConfig, getActivity());
            } else if (type == Type.QQ_ZONE.ordinal()) {
                ShareManager.getInstance(mContext).shareToQzone(mShareConfig, getActivity());
            } else if (type == Type.SINA_BLOG.ordinal()) {
            } else if (type == Type.OTHER.ordinal()) {
                ShareManager.getInstance(mContext)
                        .copyToClipboard(mShareConfig);
            }
            // Dismisses after every tap, whether or not a branch ran.
            dismiss();
        }
    }


}
