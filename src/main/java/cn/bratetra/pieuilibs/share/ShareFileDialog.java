/*
 * Shows a bottom-anchored dialog that lists share targets in a grid and passes the tapped target
 * to ShareManager. ShareBuilder collects a ShareConfig and a de-duplicated list of ShareItem
 * entries and packs both into the fragment arguments. onCreate unpacks them, onCreateDialog
 * inflates the layout and initViews wires the grid, its ShareAdapter and the cancel button, and
 * onResume sizes and places the window. Each bound cell gets an ItemClickListener that reads the
 * shared config when tapped, and every tap on a cell or on cancel dismisses the dialog.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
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

public class ShareFileDialog extends DialogFragment {

    /**
     * Read from the "config" argument in onCreate and passed whole to ShareManager when a
     * WECHAT_FRIEND cell is tapped.
     */
    private ShareConfig mShareConfig;

    /**
     * Read from the "shareList" argument; the adapter uses this same list, so its order is the
     * grid order.
     */
    private List<ShareItem> mShareList;

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateDialog and onResume; both
     * of those depend on it.
     */
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The keys must match those written in ShareBuilder.build; when no arguments are set,
            // both fields stay null.
            mShareConfig = arguments.getParcelable("config");
            mShareList = arguments.getParcelableArrayList("shareList");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.AnimationPicker);
            // Runs once the dialog exists: the width becomes the full display width in pixels and
            // the gravity becomes bottom, so the dialog spans the screen along its lower edge.
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(windowParams);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built from mContext with the CustomDialog style; onResume later reaches
        // this same Dialog through getDialog().
        Dialog shareDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = View.inflate(mContext, R.layout.share_dialog_layout, null);
        initViews(view);
        shareDialog.setContentView(view);
        return shareDialog;
    }

    private void initViews(View view) {

        // initViews expects mShareList to be non-null, as it is whenever the dialog came from
        // ShareBuilder.build, which always puts a list.
        GridRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new ShareAdapter(mContext, mShareList));
        // More than 4 items gives 3 columns. Otherwise there is one column per item: 2 items give
        // 2 columns, 5 items give 3 columns, no items give 1 column.
        int spanCount = mShareList.size() > 4 ? 3 : Math.max(mShareList.size(), 1);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Plays the slide-in animation on the grid's children when they are first laid out, with
        // per-cell delays set by the grid controller.
        Animation itemAnimationSetA = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        GridLayoutAnimationController controller = new GridLayoutAnimationController(itemAnimationSetA);
        recyclerView.setLayoutAnimation(controller);

        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without starting any share.
                dismiss();
            }
        });

    }

    /**
     * Fluent builder: each setter writes one field of a single ShareConfig and returns this, and
     * build() places the config and the item list into a new dialog's arguments.
     */
    public static class ShareBuilder {
        private Context context;
        private ShareConfig mConfig;
        private ArrayList<ShareItem> mShareList;

        public ShareBuilder(Context context) {
            // Only the application context is kept, and it is used for the resource lookups in
            // addShareItem.
            this.context = context.getApplicationContext();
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

        public ShareBuilder setFilePath(String filePath) {
            mConfig.filePath = filePath;
            return this;
        }

        /**
         * The item's type is stored as the enum ordinal. Only WECHAT_FRIEND gets a name and a
         * default icon here, and a non-zero drawableId replaces the icon for any type. Example:
         * addShareItem(Type.QQ_ZONE) yields type 3, a null name and drawable 0, so its cell shows
         * no text and no icon.
         */
        public ShareBuilder addShareItem(Type type, int drawableId) {
            ShareItem shareItem = new ShareItem();
            shareItem.type = type.ordinal();
            if (type == Type.WECHAT_FRIEND) {
                shareItem.name = context.getResources().getString(R.string.share_wechat_friend);
                shareItem.drawableId = R.drawable.s_share_wechat_friends__bg;
            }
            if (drawableId != 0) {
                shareItem.drawableId = drawableId;
            }
            addShareItem(shareItem);
            return this;
        }

        public ShareBuilder addShareItem(Type type) {
            // Passing 0 keeps the type's default icon, if it has one.
            return addShareItem(type, 0);
        }

        private void addShareItem(ShareItem item) {
            if (mShareList == null) {
                return;
            }
            // contains uses ShareItem.equals, which matches on an equal type or an equal non-null
            // name. So a second item of a type already added is dropped, and the first one is
            // kept.
            if (mShareList.contains(item)) {
                return;
            }
            mShareList.add(item);
        }

        /**
         * Each call makes a new dialog; the same config and list objects go into the Bundle under
         * the keys that onCreate reads.
         */
        public ShareFileDialog build() {
            ShareFileDialog shareDialog = new ShareFileDialog();
            Bundle args = new Bundle();
            args.putParcelable("config", mConfig);
            args.putParcelableArrayList("shareList", mShareList);
            shareDialog.setArguments(args);
            return shareDialog;
        }
    }


    /**
     * Inner class, so the listeners it creates can reach the dialog's dismiss and config.
     */
    class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ShareItem> mShareItemList;
        private Context mContext;

        public ShareAdapter(Context context, List<ShareItem> shareList) {
            mContext = context;
            mShareItemList = shareList;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_icon, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // Positions come from getItemCount, which reports 0 for a null list, so get is not
                // reached in that case.
                ShareItem item = mShareItemList.get(position);
                myViewHolder.tvName.setText(item.name);
                // With drawable 0 the text is shown without an icon, and a recycled cell's old icon
                // is cleared.
                myViewHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.drawableId, 0, 0);

                // A new listener on each bind ties the cell to the item now at this position,
                // replacing any listener left by a recycled view.
                myViewHolder.tvName.setOnClickListener(new ItemClickListener(item));
            }
        }

        @Override
        public int getItemCount() {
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


    class ItemClickListener implements View.OnClickListener {
        private ShareItem shareItem;

        public ItemClickListener(ShareItem shareItem) {
            this.shareItem = shareItem;
        }

        @Override
        public void onClick(View v) {
            // Only WECHAT_FRIEND has a share action here; taps on other types just close the
            // dialog.
            if (shareItem.type == cn.bratetra.pieuilibs.share.Type.WECHAT_FRIEND.ordinal()) {
                // getContext() is read at tap time; ShareManager uses shareConfig.filePath and
                // reports problems through toasts.
                ShareManager.shareWechatFriend(getContext(), mShareConfig);
            }
            // Dismisses after the share has been started, whatever the type.
            dismiss();
        }
    }

}
