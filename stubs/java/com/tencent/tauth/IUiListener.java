package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): how a share to QQ ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
