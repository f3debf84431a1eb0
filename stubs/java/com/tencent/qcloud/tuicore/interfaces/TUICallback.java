/* Stand-in for the chat kit's TUICallback (TUICore's callback): told whether a call succeeded. */
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
