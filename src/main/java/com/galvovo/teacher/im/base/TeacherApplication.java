/*
 * Sets process-wide statics when the app starts: the application context, a Handler on the main
 * looper for posting work to the UI thread, and the file and img directories under the app's
 * external files directory. It then initializes TUICore. These statics stay null until onCreate
 * has run.
 */
package com.galvovo.teacher.im.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.TUICore;

import java.io.File;

public class TeacherApplication extends Application {
    public static Context context;
    public static String filePath;
    public static String imgPath;
    public static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        filePath = dir("file");
        imgPath = dir("img");
        TUICore.init(this);
    }

    /**
     * The result of mkdirs is ignored. The returned path ends in a separator, so callers can
     * append a bare file name.
     */
    private String dir(String name) {
        File dir = new File(getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
