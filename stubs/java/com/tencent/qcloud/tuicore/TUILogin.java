/*
 * Stand-in for the chat kit's sign-in (TUICore's TUILogin), in the app's process: it signs in any
 * account that brings a user sig and remembers who is signed in. Callbacks run on the main thread.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    private static String loginUser;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Ignores sdkAppId and takes any non-empty sig, unlike TUILogin, which has the IM service
     * check the sig.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
                callback.onError(6017, "userID or userSig is empty");
                return;
            }
            loginUser = userId;
            callback.onSuccess();
        });
    }

    public static void logout(TUICallback callback) {
        MAIN.post(() -> {
            loginUser = null;
            callback.onSuccess();
        });
    }

    public static boolean isUserLogined() {
        return loginUser != null;
    }

    public static String getLoginUser() {
        return loginUser;
    }
}
