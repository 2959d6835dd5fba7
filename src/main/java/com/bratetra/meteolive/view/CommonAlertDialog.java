/*
 * Builds a fixed-layout confirmation dialog. The Builder collects a title and two button
 * callbacks, and create() inflates the dialog layout, writes the title into its text view and
 * wires the two image buttons to those callbacks. The dialog class itself adds nothing beyond the
 * Dialog constructors. Neither button dismisses the dialog on its own, so each callback has to do
 * that through the dialog it receives.
 */
package com.bratetra.meteolive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratetra.meteolive.R;

public class CommonAlertDialog extends Dialog {

    public CommonAlertDialog(Context context) {
        super(context);
    }

    public CommonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fluent builder: each setter stores a value and returns this so calls chain. The int
     * overloads resolve string resources through the builder's context at set time, so that
     * context must be usable then.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private View contentView;
        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Makes a new dialog on every call from the builder's current values; the title is read
         * once here, and a null title leaves the text view empty.
         */
        public CommonAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonAlertDialog dialog = new CommonAlertDialog(context,
                    R.style.style_dialog_update);
            // Inflating with a null root drops the layout root's own layout params, so the
            // WRAP_CONTENT params passed next decide the size.
            View layout = inflater.inflate(R.layout.view_common_alert_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = layout.findViewById(R.id.common_tips);
            textView.setText(title);

            // set the confirm button
            ImageButton agree = layout.findViewById(R.id.common_alertdialog_confirm);
            // The listener field is read when the button is tapped, not here, so a positive
            // listener set on the builder after create() still takes effect; it receives this
            // dialog and BUTTON_POSITIVE, so it can dismiss it.
            agree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE);
                }
            });

            // set the cancel button
            ImageButton disagree = layout.findViewById(R.id.common_alertdialog_cancel);
            // Same pattern as the confirm button: the negative listener is looked up at tap time
            // and gets this dialog with BUTTON_NEGATIVE.
            disagree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            // Not cancelable: the back key and touches outside do not close it, which leaves the
            // two callbacks as the only way out.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
