package com.jallaren.views;

import android.app.Activity;

/** GeLei twin of the auto-login view: switching user (or no account) opens JallaRenGeLeiLoginView. */
public class JallaRenAutoGLLoginView extends JallaRenAutoLoginView {
    public JallaRenAutoGLLoginView(Activity activity) {
        super(activity, JallaRenGeLeiLoginView.class);
    }
}
