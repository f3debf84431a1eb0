/* Stand-in for the chat kit's ToastUtil: a short toast on the application context. */
package com.tencent.qcloud.tuicore.util;

import android.widget.Toast;

import com.tencent.qcloud.tuicore.TUICore;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        Toast.makeText(TUICore.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
