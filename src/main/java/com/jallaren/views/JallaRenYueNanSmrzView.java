/*
 * Collects a name, birthday, phone number, SMS code, email and sex for a Vietnamese real-name
 * verification step, sends them through JallaRenLoginController, and closes the screen when the
 * server reports success. onCreate looks up every view by resource name and binds three click
 * actions: a date picker that fills the birthday field, a get-code button that checks the phone,
 * starts a one-second countdown and requests a code, and a confirm button that checks all fields
 * before submitting. The countdown runs on a java.util.Timer thread that posts each remaining time
 * to handler, which updates the button on the main thread. The fields timer, timerTask and curTime
 * are shared by both threads, and destoryTimer cancels any earlier Timer before a new one replaces
 * it.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 登录通道为越南实名认证的界面
 */
public class JallaRenYueNanSmrzView extends JallaRenBaseActivity {

    // 姓名
    private JallaRenEditText jallaren_yuenan_smrz_rl_user_et_account;
    // 生日
    private Button jallaren_yuenan_smrz_rl_birthday_bt_birthday;
    /**
     * Filled by the date picker callback as year/month/day text, and submit sends this text
     * unchanged as the birthday.
     */
    private JallaRenEditText jallaren_yuenan_smrz_rl_birthday_et_birthday;
    // 手机号
    private JallaRenEditText jallaren_yuenan_smrz_rl_phone_et_phone;
    // 验证码
    private Button jallaren_yuenan_smrz_rl_code_bt_getcode;
    /**
     * Holds the code the user types after requesting the SMS, and submit refuses to proceed while
     * it is empty.
     */
    private JallaRenEditText jallaren_yuenan_smrz_rl_code_et_code;
    // 邮箱
    private JallaRenEditText jallaren_yuenan_smrz_rl_email_et_email;
    // 性别
    private RadioGroup jallaren_yuenan_smrz_rl_user_rg_sex;
    // 提交
    private Button jallaren_yuenan_smrz_rl_confirm;

    // 用于处理倒计时的
    private Timer timer;
    /**
     * destoryTimer sets both fields to null, and handler treats a null in either one as a stopped
     * countdown and drops any tick that arrives late.
     */
    private TimerTask timerTask;
    /**
     * Written by the Timer thread on each tick and set to 0 by handler when the countdown ends.
     * Starting at 60000 makes the first run's first tick 59000, so the button shows 59. Later runs
     * start from 0, reset to MAX_TIME and show 60 first.
     */
    private int curTime = 60 * 1000; // 60s
    /**
     * Value that curTime is reset to when a new countdown starts from 0.
     */
    private int MAX_TIME = 60 * 1000;
    /**
     * Kept so the anonymous listeners and callbacks below can reach the screen as a Context and
     * call finish on it.
     */
    private Activity activity;
    /**
     * Created during the activity's construction on the main thread, so handleMessage runs on the
     * main looper. This lets it change the button even though the Timer thread sends the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int curMillis = (Integer) msg.obj; // 毫秒
                // Drops ticks that were queued before destoryTimer ran, so a stopped countdown
                // cannot rewrite the button text.
                if (timer == null || timerTask == null) {
                    return;
                }
                // At zero, the timer is cancelled and the button is re-enabled with its send
                // label. Setting curTime to 0 makes the next startTimer reset it to MAX_TIME.
                if (curMillis <= 0) {
                    timer.cancel();
                    curTime = 0;
                    jallaren_yuenan_smrz_rl_code_bt_getcode.setEnabled(true);
                    jallaren_yuenan_smrz_rl_code_bt_getcode.setText(
                            JallaRenRes.getString(activity, "jallaren_send_code"));
                } else {
                    // The remaining milliseconds are divided into whole seconds for the label, so
                    // 59000 becomes 59 in the jallaren_second_count format.
                    jallaren_yuenan_smrz_rl_code_bt_getcode.setText(String
                            .format(JallaRenRes.getString(activity, "jallaren_second_count"), curMillis / 1000));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        // Registers this screen as the current activity in the shared status singleton.
        JallaRenStatus.instance().currentActivity = this;

        setContentView(JallaRenRes.getLayoutId(this, "jallaren_yuenan_smrz_view"));

        jallaren_yuenan_smrz_rl_user_et_account = (JallaRenEditText) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_user_et_account"));  // 姓名
        jallaren_yuenan_smrz_rl_birthday_et_birthday = (JallaRenEditText) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_birthday_et_birthday")); // 生日
        jallaren_yuenan_smrz_rl_phone_et_phone = (JallaRenEditText) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_phone_et_phone"));  // 手机号
        jallaren_yuenan_smrz_rl_code_et_code = (JallaRenEditText) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_code_et_code")); // 验证码
        jallaren_yuenan_smrz_rl_email_et_email = (JallaRenEditText) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_email_et_email")); // 邮箱
        jallaren_yuenan_smrz_rl_user_rg_sex = (RadioGroup) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_user_rg_sex")); // 性别

        jallaren_yuenan_smrz_rl_birthday_bt_birthday = (Button) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_birthday_bt_birthday"));
        JallaRenClickTool.bind(jallaren_yuenan_smrz_rl_birthday_bt_birthday, new Runnable() {
            @Override
            public void run() {
                // DatePickerDialog months are zero-based, so the arguments 2000, 1, 1 open the
                // picker on 1 February 2000.
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // The date is not zero-padded, so picking 5 March 1995 produces
                                // "1995/3/5". The month is shifted back to one-based here.
                                String birthday = String.format("%d/%d/%d", datePicker.getYear(),
                                        datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                                jallaren_yuenan_smrz_rl_birthday_et_birthday.setText(birthday);
                            }
                        }, 2000, 1, 1);
                datePickerDialog.show();
            }
        });

        jallaren_yuenan_smrz_rl_code_bt_getcode = (Button) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_code_bt_getcode")); // 获取验证码
        JallaRenClickTool.bind(jallaren_yuenan_smrz_rl_code_bt_getcode, new Runnable() {
            @Override
            public void run() {
                // 获取验证码
                if (jallaren_yuenan_smrz_rl_phone_et_phone.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_yuenan_smrz_phone_hint"));
                    return;
                }
                // Handler re-enables the button only when the countdown reaches zero. A failed
                // request therefore still leaves the button disabled until the 60 seconds run out.
                jallaren_yuenan_smrz_rl_code_bt_getcode.setEnabled(false);
                // Cancels any countdown still running so that two Timers never post ticks at the
                // same time.
                destoryTimer();
                startTimer();
                // 向服务器请求发送验证码
                JallaRenLoginController.instance().sendYueNanSmrzPhoneCodeCtrl(activity,
                        jallaren_yuenan_smrz_rl_phone_et_phone.getText().toString(), new JallaRenStrCallBack() {
                            // Success needs no action because the countdown is already running.
                            @Override
                            public void onSuccess(String message) {

                            }

                            @Override
                            public void onFailed(String error, String message, String stack) {
                                JallaRenToast.showMsg(activity, message);
                            }
                        });
            }
        });

        jallaren_yuenan_smrz_rl_confirm = (Button) activity
                .findViewById(JallaRenRes.getId(this, "jallaren_yuenan_smrz_rl_confirm")); // 提交
        // The checks run in the order name, birthday, phone, code, email. The first empty field
        // shows its hint toast and returns without sending anything. Only emptiness is checked
        // here.
        JallaRenClickTool.bind(jallaren_yuenan_smrz_rl_confirm, new Runnable() {
            @Override
            public void run() {
                // 提交
                if (jallaren_yuenan_smrz_rl_user_et_account.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_enter_name"));
                    return;
                }
                if (jallaren_yuenan_smrz_rl_birthday_et_birthday.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_yuenan_smrz_birthday_hint"));
                    return;
                }
                if (jallaren_yuenan_smrz_rl_phone_et_phone.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_yuenan_smrz_phone_hint"));
                    return;
                }
                if (jallaren_yuenan_smrz_rl_code_et_code.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_yuenan_smrz_code_hint"));
                    return;
                }
                if (jallaren_yuenan_smrz_rl_email_et_email.getText().toString().isEmpty()) {
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_enter_email"));
                    return;
                }
                int checked = JallaRenYueNanSmrzView.this.jallaren_yuenan_smrz_rl_user_rg_sex
                        .getCheckedRadioButtonId();
                // Maps the checked radio button to a code: male "1", female "0", secrecy "2". If
                // no button is checked, getCheckedRadioButtonId returns -1 and the default "1" is
                // kept.
                String sex = "1";
                {
                    if (checked == JallaRenRes.getId(JallaRenYueNanSmrzView.this.activity, "jallaren_yuenan_smrz_rl_user_rb_male")) {
                        sex = "1";
                    } else if (checked == JallaRenRes
                            .getId(JallaRenYueNanSmrzView.this.activity, "jallaren_yuenan_smrz_rl_user_rb_female")) {
                        sex = "0";
                    } else if (checked == JallaRenRes
                            .getId(JallaRenYueNanSmrzView.this.activity, "jallaren_yuenan_smrz_rl_user_rb_secrecy")) {
                        sex = "2";
                    }
                }

                // The arguments are passed in the order name, sex, birthday, phone, code, email,
                // which differs from the order of the checks above.
                JallaRenLoginController.instance().startYueNanSmrzSubmitCtrl(activity,
                        jallaren_yuenan_smrz_rl_user_et_account.getText().toString(),
                        sex,
                        jallaren_yuenan_smrz_rl_birthday_et_birthday.getText().toString(),
                        jallaren_yuenan_smrz_rl_phone_et_phone.getText().toString(),
                        jallaren_yuenan_smrz_rl_code_et_code.getText().toString(),
                        jallaren_yuenan_smrz_rl_email_et_email.getText().toString(),
                        new JallaRenStrCallBack() {
                            @Override
                            public void onSuccess(String message) {
                                // Stops the countdown before closing so the Timer thread does not
                                // keep posting to a finished screen. This is the only finish call
                                // in the screen.
                                destoryTimer();
                                activity.finish();
                            }

                            @Override
                            public void onFailed(String error, String message, String stack) {
                                JallaRenToast.showMsg(activity, message);
                            }
                        });
            }
        });
    }

    /**
     * Schedules with no initial delay and a 1000 ms period, so the first tick reaches handler at
     * once. Each tick then lowers curTime by one second.
     */
    private void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (curTime <= 0) {
                    curTime = MAX_TIME;
                } else {
                    curTime -= 1000;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = curTime;
                JallaRenYueNanSmrzView.this.handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling the Timer stops its thread from running any further task. Clearing both fields
     * makes handler ignore ticks still queued, and the method does nothing when both fields are
     * already null.
     */
    private void destoryTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its thread does not outlive the activity.
        destoryTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result and takes no further action.
        Log.d("kxd", "yuenansmrz onActivityResult, requestCode = " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd", "yuenansmrz onRequestPermissionsResult");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // 屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
