/*
 * Builds an alert-style dialog through a fluent Builder whose setters only record values. build()
 * inflates common_dialog_layout, fills the title and optional buttons, and then picks one body: a
 * message, otherwise a custom view, otherwise a fallback no-content string. Finally it sizes the
 * window to 80% of the screen width. CommonDialog itself only forwards to Dialog, and all layout
 * work happens in the Builder.
 */
package cn.bratetra.pieuilibs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;

public class CommonDialog extends Dialog {
    private Context mContext;

    /**
     * Theme id 0 makes Dialog use its default dialog theme.
     */
    public CommonDialog(Context context) {
        this(context, 0);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * build设计模式 构造工具
     */
    public static class Builder {
        private Context context;
        private String title;
        private Drawable drawableTop;
        private String strSure;
        private String strCancel;
        private View.OnClickListener positiveClickListener;
        private View.OnClickListener negativeClickListener;
        private String message;
        private View contentView;
        /**
         * Either button setter turns this on; while it is false, build() never touches the button
         * row or attaches click handlers.
         */
        private boolean showBtn;
        /**
         * Zero, the default, means build() sets no window animation.
         */
        private int animStyleId;
        /**
         * A value of 0 in any of these four colors leaves the layout's own color in place.
         */
        private int negativeTextColor;
        private int positiveTextColor;
        private int negativeBgColor;
        private int positiveBgColor;
        /**
         * Corner radius in dp for the custom button backgrounds; setButtonStyle converts it to
         * pixels.
         */
        private int roundRadius = 5;

        public Builder(Context context) {
            this.context = context;
            this.showBtn = false;
        }

        /**
         * 取消文字颜色
         *
         * @param color
         * @return
         */
        public Builder setNegativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        /**
         * 取消背景颜色
         *
         * @param color
         * @return
         */
        public Builder setNegativeBgColor(int color) {
            this.negativeBgColor = color;
            return this;
        }

        public Builder setPositiveBgColor(int positiveBgColor) {
            this.positiveBgColor = positiveBgColor;
            return this;
        }

        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setTitleIcon(Drawable top) {
            this.drawableTop = top;
            return this;
        }

        /**
         * 设置标题图片
         *
         * @param bitmap
         * @return
         */
        public Builder setTitleBitmap(Bitmap bitmap) {
            // A null bitmap leaves any icon from setTitleIcon in place rather than clearing it.
            if (bitmap != null) {
                this.drawableTop = new BitmapDrawable(context.getResources(), bitmap);
            }
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            // Either setter shows the whole row, but a button whose text stays null or empty is
            // hidden by setText while still getting a click handler.
            this.showBtn = true;
            this.strCancel = text;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.showBtn = true;
            this.strSure = text;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContentView(int resId) {
            // Inflating with a null parent drops the root's XML layout params, and the view is
            // attached only when no message is set.
            View view = View.inflate(context, resId, null);
            setContentView(view);
            return this;
        }

        public Builder setAnimation(int resId) {
            this.animStyleId = resId;
            return this;
        }

        public CommonDialog build() {
            // The dialog is created first so the click handlers below can capture it as a final
            // reference.
            final CommonDialog dialog = new CommonDialog(context, R.style.CustomDialog);
            View dialogLayout = View.inflate(context, R.layout.common_dialog_layout, null);
            TextView tvTitle = dialogLayout.findViewById(R.id.tv_common_dialog_title);
            // setText decides the title's visibility, so it must run before the check below reads
            // that visibility.
            setText(dialogLayout, title, R.id.tv_common_dialog_title);
            setText(dialogLayout, message, R.id.tv_common_dialog_message);
            if (tvTitle.getVisibility() == View.VISIBLE) {
                // The icon sits above the title text and is used only when a title is shown, with
                // padding given in pixels rather than dp.
                if (drawableTop != null) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTop, null, null);
                    tvTitle.setCompoundDrawablePadding(10);
                }
            }

            if (showBtn) {
                dialogLayout.findViewById(R.id.ll_btn_layout).setVisibility(View.VISIBLE);
                setText(dialogLayout, strSure, R.id.tv_common_dialog_sure);
                setText(dialogLayout, strCancel, R.id.tv_common_dialog_cancel);
                TextView tvCancel = dialogLayout.findViewById(R.id.tv_common_dialog_cancel);
                TextView tvSure = dialogLayout.findViewById(R.id.tv_common_dialog_sure);
                setButtonStyle(tvCancel, tvSure);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeClickListener != null) {
                            negativeClickListener.onClick(v);
                        }
                        // Cancel always dismisses after the optional listener runs, even when no
                        // listener was given.
                        dialog.dismiss();
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button never dismisses by itself, so closing is left to the
                        // caller.
                        if (positiveClickListener != null) {
                            positiveClickListener.onClick(v);
                        }
                    }
                });
            }
            // The body choices are exclusive: a non-empty message wins even if a content view was
            // also set.
            if (!TextUtils.isEmpty(message)) {
                final TextView textView = dialogLayout.findViewById(R.id.tv_common_dialog_message);
                ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // This runs before every draw and the listener is never removed; a
                        // single-line message is centered, and multi-line text keeps the layout's
                        // gravity.
                        if (textView.getLineCount() == 1) {
                            textView.setGravity(Gravity.CENTER);
                        }
                        return true;
                    }
                });
            } else if (contentView != null) {
                //添加自定义布局
                LinearLayout llCustomRoot = dialogLayout.findViewById(R.id.ll_custom_layout);
                llCustomRoot.setVisibility(View.VISIBLE);
                // This clears whatever the layout placed in the container, and a contentView that
                // already has a parent makes addView throw IllegalStateException.
                llCustomRoot.removeAllViews();
                llCustomRoot.addView(contentView);
            } else {
                // With neither a message nor a view, the message TextView that setText hid is
                // shown again with the built-in no-content string.
                TextView textView = dialogLayout.findViewById(R.id.tv_common_dialog_message);
                textView.setVisibility(View.VISIBLE);
                textView.setText(context.getString(R.string.common_dialog_no_content));
            }
            dialog.setContentView(dialogLayout);
            if (animStyleId > 0) {
                dialog.getWindow().setWindowAnimations(animStyleId);
            }
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The width is 80% of the screen width in pixels, truncated, so 1080 px gives 864; the
            // height is left as it was.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

        private void setButtonStyle(TextView tvCancel, TextView tvSure) {
            // Converts dp to pixels: the default 5 dp becomes 15 px at density 3.0.
            float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.roundRadius, context.getResources().getDisplayMetrics());
            // Each color applies only when nonzero, and a background color replaces the whole
            // background with a rounded solid shape.
            if (positiveTextColor != 0) {
                tvSure.setTextColor(positiveTextColor);
            }
            if (positiveBgColor != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(cornerRadius);
                drawable.setColor(positiveBgColor);
                tvSure.setBackground(drawable);
            }
            if (negativeTextColor != 0) {
                tvCancel.setTextColor(negativeTextColor);
            }
            if (negativeBgColor != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(cornerRadius);
                drawable.setColor(negativeBgColor);
                tvCancel.setBackground(drawable);
            }
        }

        /**
         * Null or empty text hides the view with GONE; otherwise the text is set and the view is
         * forced visible.
         */
        private void setText(View view, CharSequence sequence, int rId) {
            TextView textView = view.findViewById(rId);
            if (!TextUtils.isEmpty(sequence)) {
                textView.setText(sequence);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
