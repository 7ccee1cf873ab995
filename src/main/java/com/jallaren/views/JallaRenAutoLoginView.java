/*
 * Shows a one-time auto-login dialog for the first locally stored account. show() skips the dialog
 * and opens the login screen when no account with a known password exists. Otherwise onCreate
 * starts a one-second countdown on a main-looper Handler, and when the countdown ends login()
 * calls JallaRenLoginController.startLogin. Success just closes the dialog. Failure toasts the
 * message and opens the login screen. Pressing "switch user" cancels the pending tick before the
 * countdown can reach login().
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * First login: shows the newest local account, counts down, then logs in with it. "Switch user",
 * no usable local account or a failed login open the login screen instead.
 */
public class JallaRenAutoLoginView extends Dialog {
    private final Activity activity;
    /**
     * Activity class started by openLoginView; subclasses pass their own login screen through the
     * protected constructor.
     */
    private final Class<?> loginView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JallaRenUserInfo user;
    /**
     * Seconds left on the countdown; tick decrements it each time it shows a value.
     */
    private int count = 3;
    private TextView tv;

    public JallaRenAutoLoginView(Activity activity) {
        this(activity, JallaRenDefaultLoginView.class);
    }

    protected JallaRenAutoLoginView(Activity activity, Class<?> loginView) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.loginView = loginView;
        // The account list is read once, at construction, so accounts saved later are not seen by
        // this dialog.
        List<JallaRenUserInfo> list = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (list != null && !list.isEmpty()) {
            // The list is sorted by JallaRenUserInfo's own ordering, and its first element becomes
            // the auto-login account.
            Collections.sort(list);
            user = list.get(0);
        }
    }

    @Override
    public void show() {
        // Accounts whose password is no longer known ("0") cannot log in by themselves.
        if (user == null || "0".equals(user.getPassword())) {
            openLoginView();
            return;
        }
        // Only reached with a usable user, which onCreate relies on when it reads
        // user.getUserName().
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_auto_login_view"));
        setCancelable(false);
        ((TextView) findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_account")))
                .setText(String.format(JallaRenRes.getString(activity, "jallaren_auto_login_account"), user.getUserName()));
        tv = (TextView) findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_tv"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_switch")), new Runnable() {
            @Override
            public void run() {
                // Removing the tick first keeps a queued countdown step from calling login() after
                // the user has chosen to switch.
                handler.removeCallbacks(tick);
                dismiss();
                openLoginView();
            }
        });
        // The first tick runs right away. Trace: it shows 3, then 2 after one second, then 1 after
        // two, and login() runs about three seconds after onCreate.
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                // The post-decrement shows the current value and leaves one less for the next
                // tick.
                tv.setText(String.format(JallaRenRes.getString(activity, "jallaren_auto_login_countdown"), count--));
                handler.postDelayed(this, 1000);
            } else {
                login();
            }
        }
    };

    private void login() {
        tv.setText(JallaRenRes.getString(activity, "jallaren_auto_login_msg"));
        // Disabling switch while the request runs stops a second path from opening the login
        // screen in parallel with the login answer.
        findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_switch")).setEnabled(false);
        ImageView loading = (ImageView) findViewById(JallaRenRes.getId(activity, "jallaren_auto_login_iv_loading"));
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(AnimationUtils.loadAnimation(activity,
                activity.getResources().getIdentifier("jallaren_anim_loading", "anim", activity.getPackageName())));
        Log.d("kxd", "auto login: " + user.getUserName());
        // Tells shared status that this login comes from an existing account, not a new
        // registration.
        JallaRenStatus.instance().isRegister = false;
        JallaRenLoginController.instance().startLogin(activity, user.getUserName(), user.getPassword(), new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject info) {
                // Login callbacks may arrive off the UI thread, so dismiss is marshalled onto it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailed(String code, final String message, String detail) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JallaRenToast.showMsg(activity, message);
                        dismiss();
                        openLoginView();
                    }
                });
            }
        });
    }

    private void openLoginView() {
        // Started with no extras and with no transition animation (0, 0), so the login screen
        // replaces the dialog without a visible switch.
        Intent intent = new Intent(activity, loginView);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
