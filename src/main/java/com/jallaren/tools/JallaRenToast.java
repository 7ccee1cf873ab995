/*
 * Shows a short toast from whichever thread calls it. On the main looper the toast is made at
 * once. On any other thread the same toast is posted to a main-looper Handler and runs later, so
 * the call returns before it appears.
 */
package com.jallaren.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// Short toast; callers on other threads get it posted to the main thread.
public class JallaRenToast {

    public static void showMsg(final Context context, final String msg) {
        // Comparing loopers by identity tells whether the caller is already on the UI thread; a
        // thread with no looper gets null here and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
