/*
 * Shows a draggable float ball as a small non-modal window over the activity. onCreate places the
 * window, and one touch listener tells a tap from a drag by the touch slop. A drag moves the
 * window and adds a bottom hide area, and a drop on that area dismisses the dialog. A tap opens
 * the user center with the stored token. setFloatRedPoint and setFloatNormal only record the state
 * when called before onCreate, and showBall applies it once the view exists.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.imp.PrideVelImp;
import com.jallaren.tools.JallaRenRes;

/**
 * The float ball: a small window over the game at (x, yRatio * screen height). Dragging moves it;
 * while dragging a "move here to hide" area shows at the bottom and dropping the ball on it hides
 * the ball. A tap opens the user center with the current token.
 */
public class JallaRenFloatDialog extends Dialog {
    private final Activity activity;
    private final int startX;
    private final float yRatio;
    /**
     * Passed unchanged to openUserCenterImp on a tap; null until setAccessToken is called.
     */
    private String accessToken;
    private ImageView floatButton;
    private TextView hideArea;
    /**
     * Chooses the unbound (red point) image over the normal one in showBall.
     */
    private boolean redPoint;

    public JallaRenFloatDialog(Activity activity, int x, float yRatio) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.startX = x;
        this.yRatio = yRatio;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setFloatRedPoint() {
        redPoint = true;
        showBall();
    }

    public void setFloatNormal() {
        redPoint = false;
        showBall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_float_dialog"));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.LEFT | Gravity.TOP;
        p.x = startX;
        // Vertical position as a fraction of screen height; example: height 1920 and yRatio 0.25
        // put the window top at 480.
        p.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * yRatio);
        // Dimming is cleared. NOT_TOUCH_MODAL sends touches outside the ball to the game, and
        // NOT_FOCUSABLE leaves keyboard focus with the activity.
        p.flags = (p.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        getWindow().setAttributes(p);
        floatButton = (ImageView) findViewById(JallaRenRes.getId(activity, "jallaren_floatButton"));
        showBall();
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int winX, winY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so they stay valid while the window
                        // under the finger moves; the window's start position is kept to add the
                        // offset to.
                        downX = e.getRawX();
                        downY = e.getRawY();
                        winX = lp.x;
                        winY = lp.y;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                        // Moves within the system touch slop do not count as a drag, so a slightly
                        // shaky tap still opens the user center.
                        if (!dragging && Math.abs(e.getRawX() - downX) < slop && Math.abs(e.getRawY() - downY) < slop) {
                            return true;
                        }
                        if (!dragging) {
                            dragging = true;
                            // The hide area is added only once per gesture, on the first move past
                            // the slop.
                            showHideArea();
                        }
                        // New position = position at touch-down + finger offset, so the ball stays
                        // under the finger instead of jumping.
                        lp.x = winX + (int) (e.getRawX() - downX);
                        lp.y = winY + (int) (e.getRawY() - downY);
                        getWindow().setAttributes(lp);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Computed before removeHideArea because overHideArea returns false once
                        // hideArea is null.
                        boolean hide = dragging && overHideArea(e.getRawY());
                        removeHideArea();
                        if (hide) {
                            Log.d("kxd", "float ball dropped on the hide area");
                            dismiss();
                        } else if (!dragging && e.getAction() == MotionEvent.ACTION_UP) {
                            PrideVelImp.instance().openUserCenterImp(activity, accessToken);
                        }
                        return true;
                }
                return false;
            }
        });
    }

    private void showBall() {
        // Before onCreate there is no view, so the red-point state is only stored and applied when
        // onCreate calls showBall.
        if (floatButton == null) return;
        // Bitmaps from PrideVelImp take priority; the bundled drawables are used when they are
        // null.
        Bitmap bitmap = redPoint ? PrideVelImp.instance().getJallaRenNotBindFloat() : PrideVelImp.instance().getJallaRenNormalFloat();
        if (bitmap != null) {
            floatButton.setImageBitmap(bitmap);
        } else {
            floatButton.setImageResource(JallaRenRes.getDrawableId(activity, redPoint ? "jallaren_float_unbind" : "jallaren_float_normal"));
        }
    }

    private void showHideArea() {
        hideArea = new TextView(activity);
        hideArea.setText(JallaRenRes.getString(activity, "jallaren_move_to_hide"));
        hideArea.setGravity(Gravity.CENTER);
        hideArea.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_float_hide_area"));
        // NOT_TOUCHABLE lets the drag keep flowing to the ball; the full-width strip is only a
        // visual target.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                hideAreaHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        // The activity's window token attaches the area as an application window above the
        // activity.
        lp.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(hideArea, lp);
    }

    private boolean overHideArea(float rawY) {
        // Example: density 3 gives a 240 px area, so on a 1920 px screen a drop at raw Y 1680 or
        // lower down hides the ball.
        return hideArea != null && rawY >= activity.getResources().getDisplayMetrics().heightPixels - hideAreaHeight();
    }

    private int hideAreaHeight() {
        return (int) (80 * activity.getResources().getDisplayMetrics().density);
    }

    private void removeHideArea() {
        if (hideArea != null) {
            activity.getWindowManager().removeView(hideArea);
            hideArea = null;
        }
    }
}
