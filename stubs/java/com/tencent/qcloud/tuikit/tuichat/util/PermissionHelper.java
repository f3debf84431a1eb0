/*
 * Stand-in for the chat kit's PermissionHelper: answers from the permissions the app holds, for
 * 1 the microphone, 2 the camera, 3 the storage.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tuicore.TUICore;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(int type, PermissionCallback callback) {
        String[] permissions;
        if (type == 1) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else if (type == 2) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        for (String permission : permissions) {
            // A missing permission goes straight to onDenied in this stub, unlike the chat kit's
            // helper, which asks the user for it first.
            if (ContextCompat.checkSelfPermission(TUICore.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
