package com.galvovo.teacher.im.utils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

/**
 * Signs the teacher out of the chat kit.
 */
public class TUIUtils {
    public static void logout(V2TIMCallback callback) {
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }
}
