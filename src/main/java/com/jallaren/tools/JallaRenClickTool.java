package com.jallaren.tools;

import android.os.SystemClock;
import android.view.View;

// Click listener that runs the action, ignoring repeat clicks on the same view within 500 ms.
public class JallaRenClickTool {
    private static final long INTERVAL = 500;

    public static void bind(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (last >= 0 && now - last < INTERVAL) {
                    return;
                }
                last = now;
                action.run();
            }
        });
    }
}
