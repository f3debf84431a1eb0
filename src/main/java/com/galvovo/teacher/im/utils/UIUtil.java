package com.galvovo.teacher.im.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }
}
