/*
 * Progress dialog whose views are built in onCreate, which sets the layout and looks up the
 * progress bar, its text and the cancel button. Those views exist only once the dialog has been
 * created, as show() or create() does. So setBarProgress and setProgressText must be called
 * afterwards, while setNegativeButton must be called before, because initView copies the listener
 * onto the button only once.
 */
package com.bratetra.meteolive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetra.meteolive.R;

public class StyleDialog extends Dialog {
    ProgressBar progress_bar;
    private TextView progressBarTxt;
    Context context;
    private Button cancel;
    View.OnClickListener cancelListener;

    public StyleDialog(Context context) {
        super(context);
    }

    public StyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StyleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog);
        initView();
    }

    private void initView() {
        progressBarTxt = findViewById(R.id.textview_progress_bar);
        cancel = findViewById(R.id.dialog_button_cancel_tv);
        progress_bar = findViewById(R.id.progress_bar);
        // The listener is copied here a single time; a later setNegativeButton call only changes
        // the field and leaves the button's listener unchanged.
        cancel.setOnClickListener(cancelListener);
    }

    public void setBarProgress(int progress) {
        progress_bar.setProgress(progress);
    }

    public void setProgressText(String progress_text) {
        progressBarTxt.setText(progress_text);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
