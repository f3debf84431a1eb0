package com.galvovo.teacher.im.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet held. The caller hands the answer on through
 * onRequestPermissionsResult, which then tells the waiting IPermissionsResult.
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 1001;
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermission();
            return;
        }
        this.permissionsResult = permissionsResult;
        ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        permissionsResult = null;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.prohibitPermission();
                return;
            }
        }
        result.passPermission();
    }

    public interface IPermissionsResult {
        void passPermission();

        void prohibitPermission();
    }
}
