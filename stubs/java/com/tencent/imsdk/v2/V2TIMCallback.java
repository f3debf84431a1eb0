/* Stand-in for the IM SDK's callback (the SDK is a chat server client, not rebuilt here). */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
