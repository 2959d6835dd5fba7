/*
 * Receives the three outcomes of a QQ share, completed, failed or cancelled, and shows one toast
 * for each, taken from string resources of the library.
 */
package cn.bratetra.pieuilibs.share;

import android.content.Context;

import com.bratetra.mobile.android.lib.common.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cn.bratetra.pieuilibs.R;

/**
 * Tells the user by a toast how a QQ share ended.
 */
public class BaseUIListener implements IUiListener {
    private final Context context;

    public BaseUIListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.showToast(context, R.string.share_complete);
    }

    @Override
    public void onError(UiError error) {
        // The failure toast adds the SDK's error message after the localized error text.
        ToastUtil.showToast(context, context.getString(R.string.share_error) + ": " + error.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(context, R.string.share_canceled);
    }
}
