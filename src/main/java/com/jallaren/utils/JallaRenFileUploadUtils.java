/*
 * Makes a smaller JPEG copy of an image in two decode passes. The first pass reads only the
 * dimensions, then a power-of-two sample size is chosen. The second pass decodes the reduced
 * bitmap and writes it to destPath at quality 80, replacing any file already there.
 */
package com.jallaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Shrinks a picture chosen for upload: longest side at most 1280 px, JPEG.
public class JallaRenFileUploadUtils {
    private static final int MAX_SIDE = 1280;

    public static File compressFile(String srcPath, String destPath) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(srcPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until both sides fit. Example: 4000x3000 is 2000x1500 at 2 and
        // 1000x750 at 4, so 4 is used.
        while (bounds.outWidth / options.inSampleSize > MAX_SIDE || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A null bitmap means the file could not be decoded; it becomes an IOException so callers
        // have one failure path.
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        File dest = new File(destPath);
        FileOutputStream out = new FileOutputStream(dest);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return dest;
    }
}
