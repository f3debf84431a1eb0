/*
 * Stand-in for the chat kit's router (TUICore): startActivity opens the activity of that simple
 * class name declared in the app's manifest, as the real router does; a service that nobody
 * registers is only logged.
 */
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class TUICore {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void startActivity(String activityName, Bundle param) {
        startActivity(null, activityName, param, -1);
    }

    public static void startActivity(Object starter, String activityName, Bundle param, int requestCode) {
        // A Fragment starter falls back to the application context here, so the request code is
        // dropped and no result reaches it; the real router starts from a Fragment with its
        // request code.
        Context context = starter instanceof Context ? (Context) starter : appContext;
        String className = findActivity(context, activityName);
        if (className == null) {
            Log.e("TUICore", "startActivity: no activity named " + activityName);
            return;
        }
        Intent intent = new Intent().setClassName(context, className);
        if (param != null) {
            intent.putExtras(param);
        }
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static String findActivity(Context context, String simpleName) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith("." + simpleName)) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TUICore", "findActivity", e);
        }
        return null;
    }

    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Log.i("TUICore", "callService: no service " + serviceName + " registered; " + method + " " + param);
        return null;
    }
}
