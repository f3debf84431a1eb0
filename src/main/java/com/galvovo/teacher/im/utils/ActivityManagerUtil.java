/*
 * Keeps one static list of activities that callers update as activities come forward and go away.
 * Removing before adding keeps each activity in the list at most once and moves it to the end, so
 * currentActivity returns the newest.
 */
package com.galvovo.teacher.im.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities in the order they last came to the front; the last is the current one.
 */
public class ActivityManagerUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static Activity currentActivity() {
        // Null when no activity is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void finishActivity(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
