/*
 * Clips a WebView's content to a rounded rectangle. A ViewOutlineProvider builds the outline from
 * the view's current size, and clipping to the outline is turned on, so the corners stay rounded
 * after resizing.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

/** WebView whose content is clipped to rounded corners. */
public class JallaRenRoundWebView extends WebView {

    public JallaRenRoundWebView(Context context) {
        this(context, null);
    }

    public JallaRenRoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is 10 dp turned into pixels, for example 20 px at density 2.
        final float radius = 10 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this flag the outline would only shape shadows, not clip the drawn page.
        setClipToOutline(true);
    }
}
