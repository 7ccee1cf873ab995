/*
 * Makes bitmaps of account details and writes them to the shared image collection. createPic
 * paints text on a blank canvas, saveAccountPic renders an existing view, and both may pass the
 * bitmap to saveToGallery. saveToGallery inserts a PNG entry through MediaStore and reports
 * success as a boolean. The bitmap is returned whether or not saving worked.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.OutputStream;

// Account pictures for the player's gallery (Pictures), so a new account's name and password are kept.
public class JallaRenPicTool {

    // Draws title, user name and password; saves it when saveToAlbum (the callers show their own toast).
    public static Bitmap createPic(Activity ac, String title, String userName, String password, boolean saveToAlbum) {
        // The canvas is a fixed 640 by 280 with text starting at x 40, so long names or passwords
        // run past the right edge and are cut off.
        Bitmap bitmap = Bitmap.createBitmap(640, 280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(title, 40, 70, paint);
        paint.setTextSize(32);
        // A missing label string comes back null and is joined in as the text "null".
        canvas.drawText(JallaRenRes.getString(ac, "jallaren_account") + " " + userName, 40, 150, paint);
        canvas.drawText(JallaRenRes.getString(ac, "jallaren_password") + " " + password, 40, 220, paint);
        if (saveToAlbum) {
            // The save result is dropped here, so createPic gives no sign of a failed save.
            saveToGallery(ac, bitmap, title);
        }
        return bitmap;
    }

    // Draws the view named viewIdName inside root (the register form); saves it and toasts when save.
    public static Bitmap saveAccountPic(Activity ac, View root, String title, String viewIdName, boolean save) {
        // The named id must exist under root, or view is null and the next line throws.
        View view = root.findViewById(JallaRenRes.getId(ac, viewIdName));
        // A view's size is 0 before layout and createBitmap rejects a zero size, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        if (save && saveToGallery(ac, bitmap, title)) {
            JallaRenToast.showMsg(ac, JallaRenRes.getString(ac, "jallaren_pic_save_success"));
        }
        return bitmap;
    }

    private static boolean saveToGallery(Activity ac, Bitmap bitmap, String title) {
        ContentValues values = new ContentValues();
        // The current millis in the name keeps repeated saves with the same title from sharing a
        // file name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + "_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The Pictures folder is set only from Android 10 on; on older versions MediaStore picks
        // the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            // Any exception from inserting, opening, compressing or closing is caught and turned
            // into false.
            Uri uri = ac.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = ac.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Log.d("kxd", "account picture saved: " + uri);
            return true;
        } catch (Exception e) {
            Log.d("kxd", "account picture not saved: " + e);
            return false;
        }
    }
}
