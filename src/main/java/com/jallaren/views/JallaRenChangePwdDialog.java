/*
 * Runs the change-password form in one of two modes, fixed when the dialog is built from the
 * shared email-code flag. In email mode the send-code link asks the controller to send a code and
 * starts a 60-second relock countdown on a main-looper Handler. In name mode the second field is
 * masked and used as the old password. submit() sends the four fields to the matching controller
 * call. On success the dialog stops the countdown, closes and reports the account.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * Change password. With email codes on (isOpenEmailCodeAuth) the first two fields are email and
 * emailed code; otherwise they are account name and old password. On success the callback gets
 * the account (name or email) whose password changed.
 */
public class JallaRenChangePwdDialog extends Dialog {
    private static final String CODE_TYPE = "2"; // email code for a password change
    private final Activity activity;
    private final JallaRenStrCallBack callBack;
    /**
     * Captured once at construction; changing isOpenEmailCodeAuth while the dialog is open does
     * not switch its mode.
     */
    private final boolean byEmail = JallaRenStatus.instance().isOpenEmailCodeAuth;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JallaRenEditText etUser, etCode, etPwd1, etPwd2;
    private TextView tvSendCode;
    /**
     * Countdown seconds for the send-code link; set to 60 by sendCode and decremented by
     * countdown.
     */
    private int seconds;

    public JallaRenChangePwdDialog(Activity activity, JallaRenStrCallBack callBack) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Shorthand for looking up a view by its resource name, because ids are resolved by name at
     * runtime through JallaRenRes.
     */
    private View find(String name) {
        return findViewById(JallaRenRes.getId(activity, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(activity, "jallaren_change_pwd_dialog"));
        setCancelable(false);
        etUser = (JallaRenEditText) find("jallaren_change_pwd_et_user");
        etCode = (JallaRenEditText) find("jallaren_change_pwd_et_code");
        etPwd1 = (JallaRenEditText) find("jallaren_change_pwd_et_newpwd1");
        etPwd2 = (JallaRenEditText) find("jallaren_change_pwd_et_newpwd2");
        tvSendCode = (TextView) find("jallaren_change_pwd_tv_send_code");
        // Name mode reuses the same two fields: the hints change, the code field becomes a masked
        // password field, and the send-code link is hidden so sendCode cannot run.
        if (!byEmail) {
            etUser.setHint(JallaRenRes.getString(activity, "jallaren_enter_username"));
            etCode.setHint(JallaRenRes.getString(activity, "jallaren_enter_pwd"));
            etCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvSendCode.setVisibility(View.GONE);
        }
        // Close and back share one action, which also cancels any pending countdown step so it
        // does not keep re-posting after the dialog is gone.
        Runnable close = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(countdown);
                dismiss();
            }
        };
        JallaRenClickTool.bind(find("jallaren_change_pwd_bt_close"), close);
        JallaRenClickTool.bind(find("jallaren_change_pwd_bt_back"), close);
        JallaRenClickTool.bind(tvSendCode, new Runnable() {
            @Override
            public void run() {
                sendCode();
            }
        });
        JallaRenClickTool.bind(find("jallaren_change_pwd_bt_submit"), new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }

    private void sendCode() {
        String email = etUser.getText().toString().trim();
        // Only emptiness is checked here; the format of the address is left to the server.
        if (email.isEmpty()) {
            JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_no_email"));
            return;
        }
        // The link is disabled and the countdown started before the request is sent, so a failed
        // send still locks it for the full 60 seconds.
        tvSendCode.setEnabled(false);
        seconds = 60;
        handler.post(countdown);
        // Any toast here goes through JallaRenToast, which posts to the main thread itself, so
        // these callbacks need no runOnUiThread.
        JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(activity, email, CODE_TYPE, new JallaRenStrCallBack() {
            @Override
            public void onSuccess(String data) {
                JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_code_email_tips"));
            }

            @Override
            public void onFailed(String code, String message, String detail) {
                JallaRenToast.showMsg(activity, message);
            }
        });
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                // Shows 60, 59, … 1 one second apart, then the next run resets the text and
                // re-enables the link, about 60 seconds after the click.
                tvSendCode.setText(String.format(JallaRenRes.getString(activity, "jallaren_second_count"), seconds--));
                handler.postDelayed(this, 1000);
            } else {
                tvSendCode.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
                tvSendCode.setEnabled(true);
            }
        }
    };

    private void submit() {
        // The trimmed first field is final because the success callback hands it back: an email in
        // email mode, an account name otherwise.
        final String user = etUser.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd1 = etPwd1.getText().toString();
        String pwd2 = etPwd2.getText().toString();
        JallaRenCommonCallBack cb = new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_change_pwd_success"));
                        // Stops the send-code countdown so it does not keep re-posting after the
                        // dialog closes.
                        handler.removeCallbacks(countdown);
                        dismiss();
                        // callBack runs on the UI thread after dismiss.
                        callBack.onSuccess(user);
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String message, String detail) {
                // No dialog state changes on failure, so the user can correct the fields and
                // submit again.
                JallaRenToast.showMsg(activity, message);
            }
        };
        if (byEmail) {
            JallaRenLoginController.instance().starChangePwdByEmailCtrl(activity, user, code, pwd1, pwd2, cb);
        } else {
            // Unlike the email code, the old password is sent untrimmed, so leading or trailing
            // spaces stay part of it.
            JallaRenLoginController.instance().starChangePwdCtrl(activity, user, etCode.getText().toString(), pwd1, pwd2, cb);
        }
    }
}
