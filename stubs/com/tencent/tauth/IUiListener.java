// Stand-in for the QQ SDK's listener (not served; sign-in service).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
