/*
 * Shows a welcome banner that does not take focus, placed near the top centre of the screen, with
 * the user name filled into a format string resource. onCreate builds the view, positions the
 * window and starts a Timer that dismisses the dialog 3000 ms later. onStop cancels that Timer.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallaren.tools.JallaRenRes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录成功后的欢迎提示，3秒后自动消失
 */
public class JallaRenLoginToast extends Dialog {

    private WindowManager.LayoutParams params;

    /**
     * Created in onCreate; it runs the dismiss task on its own background thread.
     */
    private Timer timer;

    private TimerTask timerTask;

    private View view;

    private final Point windowSize = new Point();

    private final Activity activity;

    /**
     * Passed to String.format as the argument of the welcome string resource.
     */
    private String username;

    private TextView jallaren_login_toast_welcome;

    public JallaRenLoginToast(Activity activity, String username) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.username = username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_login_toast"), null);
        setContentView(view);
        jallaren_login_toast_welcome = (TextView) view.findViewById(JallaRenRes.getId(activity, "jallaren_login_toast_welcome"));
        // The resource string must contain a placeholder such as %s for the name; otherwise the
        // name is left out of the text.
        jallaren_login_toast_welcome.setText(String.format(JallaRenRes.getString(activity, "jallaren_login_toast_welcome"), username));
        setCancelable(false);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        // Plain assignment makes these three the only flags. Not focusable and not touch modal let
        // key input and taps outside the banner reach the activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // With TOP gravity, y is an offset down from the top edge, so the banner sits 60 px below
        // it.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        Display display = window.getWindowManager().getDefaultDisplay();
        // The display size is stored here only for the log lines below and plays no part in
        // placing the window.
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();
        params.y = 60;
        Log.d("kxd", "toast windowSize.x = " + windowSize.x);
        Log.d("kxd", "toast windowSize.y = " + windowSize.y);
        Log.d("kxd", "toast params.width = " + params.width);
        Log.d("kxd", "toast params.height = " + params.height);
        Log.d("kxd", "toast params.x = " + params.x);
        Log.d("kxd", "toast params.y = " + params.y);
        window.setAttributes(params);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("kxd", "toast TimerTask dismiss 1");
                // Skips dismiss() if the dialog was already closed some other way before the 3000
                // ms ran out.
                if (isShowing()) {
                    Log.d("kxd", "toast TimerTask dismiss 2");
                    dismiss();
                }
            }
        };
        timer = new Timer();
        // One-shot run after 3000 ms, not repeating.
        timer.schedule(timerTask, 3000);
    }

    @Override
    protected void onStop() {
        // Dialog calls onStop when it is dismissed, so this runs whether the Timer task or other
        // code closed the banner.
        super.onStop();
        // Dismissed: the Timer's thread ends with it.
        timer.cancel();
    }

}
