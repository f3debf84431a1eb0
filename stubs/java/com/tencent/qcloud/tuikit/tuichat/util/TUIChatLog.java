/* Stand-in for the chat kit's log: Android's log. */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.util.Log;

public class TUIChatLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
