package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qcloud.tuicore.util.FileUtil;

import java.io.File;

/**
 * The file path behind a URI the system picker returns: a file URI's own path, the readable file a
 * content provider names in its _data column, else a copy the chat kit's FileUtil makes.
 */
public class GetFilePath {
    /**
     * Tries the three ways in turn and returns at the first one that gives a path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the _data column is requested. Try-with-resources closes the cursor and accepts a
        // null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A stored path can be null or unreadable by this app; either way the fallback
                // below is used.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e("GetFilePath", "no _data for " + uri + ": " + e);
        }
        return FileUtil.getPathFromUri(uri);
    }
}
