package com.galvovo.teacher.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galvovo.teacher.im.R;

/**
 * One loading dialog at a time; dismiss closes it whatever context the caller holds.
 */
public class LoadingDialogUtil {
    private static Dialog dialog;

    public static void show(Context context, String msg) {
        dismiss(context);
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_loading)).setText(msg);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                LogUtils.e("LoadingDialogUtil", "dismiss: " + e);
            }
            dialog = null;
        }
    }
}
