/* Stand-in for the chat kit's TUICore (a sign-in service and chat server, not rebuilt here). */
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
