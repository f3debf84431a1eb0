/*
 * Two helpers for app files: one makes sure a directory exists, the other turns a file path into a
 * shareable content URI.
 */
package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {
    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        // True if the directory was already there or was just created; false if the path is an
        // ordinary file or creation failed.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** A content URI of the app's FileProvider for a file of its own. */
    public static Uri getUriFormPath(Context context, String path) {
        // The authority must match the FileProvider declared in the manifest; a path outside its
        // configured roots throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
