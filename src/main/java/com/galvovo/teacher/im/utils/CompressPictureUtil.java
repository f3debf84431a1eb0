/*
 * Decodes the picture twice: first only its bounds, to pick a sample size, then its pixels at that
 * size. Those pixels are written to destPath as JPEG and the bitmap is then freed.
 */
package com.galvovo.teacher.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller copy of a picture for upload: scaled down by powers of two until its longer side
 * is at most MAX_SIDE pixels, saved as JPEG. The source is read whole first, so the copy may
 * replace it (srcPath equal to destPath).
 */
public class CompressPictureUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public static boolean compressBitmap(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the longer side divided by it fits. Example: 4000 by 3000 gives
        // 4000, then 2000, then 1000, so sample is 4 and the copy is 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options leaves inJustDecodeBounds off, so the pixels are decoded this time.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An unreadable or non-image source gives null, so the method returns false without
        // writing anything.
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            LogUtils.e("CompressPictureUtil", "compress " + srcPath + ": " + e);
            return false;
        } finally {
            // Runs after the write and after a failure alike, so the bitmap's memory is freed on
            // every path.
            bitmap.recycle();
        }
    }
}
