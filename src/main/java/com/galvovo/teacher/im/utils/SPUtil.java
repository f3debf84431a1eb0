package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovo.teacher.im.base.TeacherApplication;

/**
 * A SharedPreferences file read and written by the type of the value.
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(String fileName) {
        sp = TeacherApplication.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
