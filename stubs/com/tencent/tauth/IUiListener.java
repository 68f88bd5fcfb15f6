// Plain stand-in for the QQ open SDK (sign-in and share service): the answer to a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
