/*
 * Runs an email sign-up dialog: the user enters an address, requests a verification code, types a
 * password twice and, when the shared status enables it, a picture code, then submits everything
 * to the login controller. Sending a code disables the send link and starts a one-second Timer.
 * Each tick goes through a Handler, which shows the remaining seconds and re-enables the link at
 * zero. A successful registration hands off to the photo controller; either answer saves an
 * account picture, stops the timer, passes username and password to the caller's callback and
 * closes the dialog. Back and close report a cancel through the same callback.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenPhotoCtrl;
import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenPhotoListener;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construct this on the UI thread. The handler field is created with the constructing thread's
 * Looper, and the messages it handles change views.
 */
public class JallaRenEmailRegisterDialog extends Dialog {

    private Activity activity;
    private View view;
    private Button jallaren_email_register_view_back;
    private Button jallaren_email_register_view_close;
    private JallaRenEditText jallaren_email_register_view_et_user;
    private JallaRenEditText jallaren_email_register_view_et_code;
    private TextView jallaren_email_register_tv_send_code;
    private JallaRenEditText jallaren_email_register_view_et_pwd1;
    private JallaRenEditText jallaren_email_register_view_et_pwd2;
    private Button jallaren_email_register_view_bt_register;
    private CheckBox jallaren_email_register_checkbox;
    private TextView jallaren_email_register_agree_text;
    /**
     * The caller's result channel. It gets onFailed("-1", "cancel", null) from back or close, and
     * onSuccess with a username/password JSON after registration.
     */
    private JallaRenCommonCallBack emailRegisterCb;
    private WindowManager.LayoutParams params;

    private RelativeLayout jallaren_email_register_view_rl_piccode;
    private JallaRenEditText jallaren_email_register_view_et_piccode;
    private ImageView jallaren_email_register_view_piccode_iv;
    private ImageView jallaren_email_register_view_refresh_iv;

    /**
     * Countdown state in milliseconds, lowered by 1000 per tick. When a countdown ends, curTime is
     * left at 0, so the first tick of the next timer resets it to MAX_TIME.
     */
    private int curTime = 60000;
    private int MAX_TIME = 60000;
    /**
     * Both are null whenever no countdown is running; the handler ignores ticks while either one
     * is null.
     */
    private Timer timer;
    private TimerTask timerTask;

    public JallaRenEmailRegisterDialog(Activity activity, JallaRenCommonCallBack emailRegisterCb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.emailRegisterCb = emailRegisterCb;
        // Stores this activity as the current one in the shared JallaRenStatus singleton when the
        // dialog is constructed, before it is shown.
        JallaRenStatus.instance().currentActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_email_register_dialog"), null);
        setContentView(view);

        jallaren_email_register_view_et_user = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_et_user"));
        jallaren_email_register_view_et_code = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_et_code"));
        jallaren_email_register_view_et_pwd1 = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_et_pwd1"));
        jallaren_email_register_view_et_pwd2 = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_et_pwd2"));

        jallaren_email_register_tv_send_code = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_tv_send_code"));
        JallaRenClickTool.bind(jallaren_email_register_tv_send_code, new Runnable() {
            @Override
            public void run() {
                Log.d("kxd", "send code click");
                // Only emptiness is checked here, so whitespace-only text passes. Unlike the
                // register call, the address is sent untrimmed.
                if (jallaren_email_register_view_et_user.getText().toString().isEmpty()){
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_no_email"));
                    return;
                }
                // The link stays disabled until the handler sees the countdown reach zero. Any
                // leftover timer is cancelled before a new one starts, so two timers never change
                // the same counter.
                jallaren_email_register_tv_send_code.setEnabled(false);
                destoryTimer();
                startTimer();
                // The countdown starts before the request returns, so a failed send still leaves
                // the link disabled for the full minute. The third argument is passed as given.
                JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(activity, jallaren_email_register_view_et_user.getText().toString(), "3", new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_code_email_tips"));
                    }

                    @Override
                    public void onFailed(String code, String msg, String resp) {
                        JallaRenToast.showMsg(activity, msg);
                    }
                });
            }
        });

        jallaren_email_register_view_back = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_back"));
        JallaRenClickTool.bind(jallaren_email_register_view_back, new Runnable() {
            @Override
            public void run() {
                // Cancelling the timer first stops ticks from reaching the handler after the
                // dialog is gone.
                destoryTimer();
                emailRegisterCb.onFailed("-1", "cancel", null);
                dismiss();
            }
        });

        jallaren_email_register_view_close = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_close"));
        JallaRenClickTool.bind(jallaren_email_register_view_close, new Runnable() {
            @Override
            public void run() {
                destoryTimer();
                emailRegisterCb.onFailed("-1", "cancel", null);
                dismiss();
            }
        });

        jallaren_email_register_view_bt_register = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_bt_register"));
        JallaRenClickTool.bind(jallaren_email_register_view_bt_register, new Runnable() {
            @Override
            public void run() {
                JallaRenShuShuCtrl.instance().track("click_register_icon", null);
                // The picture-code field and the checkbox are read here even though they are
                // assigned further down in onCreate. This works because the code runs only on a
                // click, after onCreate has finished. Email, code and picture code are trimmed;
                // both passwords are passed exactly as typed.
                JallaRenLoginController.instance().startEmailRegisterCtrl(activity, jallaren_email_register_view_et_user.getText().toString().trim(),
                        jallaren_email_register_view_et_code.getText().toString().trim(),
                        jallaren_email_register_view_et_pwd1.getText().toString(),
                        jallaren_email_register_view_et_pwd2.getText().toString(),
                        jallaren_email_register_view_et_piccode.getText().toString().trim(),
                        jallaren_email_register_checkbox.isChecked(),
                        new JallaRenRegisterCallBack() {
                            @Override
                            public void onSuccess(JSONObject resp) {
                                // The photo step and all view work are posted to the UI thread,
                                // because this code does not fix which thread the callback arrives
                                // on.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JallaRenPhotoCtrl.instance().startProcess(activity, new JallaRenPhotoListener() {
                                            @Override
                                            public void agreeSavePhoto() {
                                                // Both photo answers end the same way; the only
                                                // difference is the last saveAccountPic argument,
                                                // true here and false on refusal.
                                                JallaRenPicTool.saveAccountPic(activity, view, JallaRenRes.getString(activity, "jallaren_register"), "jallaren_email_register_cl", true);
                                                destoryTimer();
                                                // The caller receives the username trimmed and the
                                                // first password field untrimmed, which matches what
                                                // was sent for registration.
                                                JSONObject respJson = new JSONObject();
                                                try {
                                                    respJson.put("username", jallaren_email_register_view_et_user.getText().toString().trim());
                                                    respJson.put("password", jallaren_email_register_view_et_pwd1.getText().toString());
                                                    emailRegisterCb.onSuccess(respJson);
                                                } catch (JSONException e) {
                                                }
                                                // dismiss sits after the try/catch, so the dialog
                                                // closes after either photo answer even if building
                                                // the JSON throws.
                                                dismiss();
                                            }

                                            @Override
                                            public void refuseSavePhoto() {
                                                JallaRenPicTool.saveAccountPic(activity, view, JallaRenRes.getString(activity, "jallaren_register"), "jallaren_email_register_cl", false);
                                                destoryTimer();
                                                JSONObject respJson = new JSONObject();
                                                try {
                                                    respJson.put("username", jallaren_email_register_view_et_user.getText().toString().trim());
                                                    respJson.put("password", jallaren_email_register_view_et_pwd1.getText().toString());
                                                    emailRegisterCb.onSuccess(respJson);
                                                } catch (JSONException e) {
                                                }
                                                dismiss();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String code, String msg, String resp) {
                                // A failed registration only shows the message, and the dialog
                                // stays open so the fields can be corrected.
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
            }
        });


        jallaren_email_register_checkbox = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_checkbox"));
        jallaren_email_register_agree_text = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_agree_text"));
        // privacyContentHandler returns null when the title string is missing; setText then leaves
        // the agreement text empty.
        jallaren_email_register_agree_text.setText(privacyContentHandler());
        // 设置点击后的颜色为透明，否则会一直出现高亮
        jallaren_email_register_agree_text.setMovementMethod(LinkMovementMethod.getInstance());
        jallaren_email_register_agree_text.setHighlightColor(Color.TRANSPARENT);


        jallaren_email_register_view_rl_piccode = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_rl_piccode"));
        jallaren_email_register_view_et_piccode = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_et_piccode"));
        jallaren_email_register_view_piccode_iv = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_piccode_iv"));
        jallaren_email_register_view_refresh_iv = view.findViewById(JallaRenRes.getId(activity, "jallaren_email_register_view_refresh_iv"));
        JallaRenClickTool.bind(jallaren_email_register_view_refresh_iv, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        });

        // When the shared flag is off, the picture-code row is hidden but its field is still read
        // on register, and it then gives empty text.
        if (!JallaRenStatus.instance().isOpenPicCodeAuth) {
            // 隐藏图形验证码显示布局
            jallaren_email_register_view_rl_piccode.setVisibility(View.GONE);
        } else {
            getPicCode();
        }


        // The dialog is non-cancelable, so the back key and outside taps do not close it. It
        // closes only through the back or close buttons or after a photo answer.
        setCancelable(false);
        Window window = this.getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Fetches a fresh picture code. Each success replaces the shown image, which is why the
     * refresh icon just calls this again.
     */
    private void getPicCode() {
        JallaRenLoginController.instance().getPicCodeCtrl(activity, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject resp) {
                String data = resp.optString("image");
                // The first 22 characters of the image field are dropped before the rest is
                // Base64-decoded. A string shorter than that makes substring throw.
                data = data.substring(22);
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                // Decoding runs on the callback's thread; only setImageBitmap is posted to the UI
                // thread.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jallaren_email_register_view_piccode_iv.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg, String resp) {
                JallaRenToast.showMsg(activity, msg);
            }
        });
    }


    private SpannableString privacyContentHandler() {
        String text = JallaRenRes.getString(activity, "jallaren_policy_title");
        if (text == null) {
            return null;
        }
        String yhxy_str = JallaRenRes.getString(activity, "jallaren_user_agreement");
        String yszc_str = JallaRenRes.getString(activity, "jallaren_privacy_policy");
        // indexOf finds only the first occurrence of each string in the title.
        int yhxy_start = text.indexOf(yhxy_str);
        int yszc_start = text.indexOf(yszc_str);
        Log.d("kxd", "yhxy_start = " + yhxy_start);
        Log.d("kxd", "yszc_start = " + yszc_start);
        SpannableString spanStr = new SpannableString(text);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d("kxd", "yhxy click");
                // Each tap opens a new JallaRenWebXieYiDialog with the link text and the shared
                // status's user_agreement value.
                new JallaRenWebXieYiDialog(activity, yhxy_str, JallaRenStatus.instance().user_agreement).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling from super but turns off the underline; the
                // colour comes from the separate ForegroundColorSpan.
                super.updateDrawState(ds);
                Log.d("kxd", "yhxy click updateDrawState");
                ds.setUnderlineText(false);
            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either end is not pulled into the span.
        // Since this text never changes, the flag only marks the fixed range.
        spanStr.setSpan(clickableSpan1, yhxy_start, yhxy_start + yhxy_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.rgb(0x00, 0x99, 0xcc));
        spanStr.setSpan(foregroundColorSpan1, yhxy_start, yhxy_start + yhxy_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d("kxd", "yszc click");
                // Same as the first link, but opens the dialog with the privacy_policy value.
                new JallaRenWebXieYiDialog(activity, yszc_str, JallaRenStatus.instance().privacy_policy).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Log.d("kxd", "yszc click updateDrawState");
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan2, yszc_start, yszc_start + yszc_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.rgb(0x00, 0x99, 0xcc));
        spanStr.setSpan(foregroundColorSpan2, yszc_start, yszc_start + yszc_str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    /**
     * Ticks at once and then every 1000 ms on the Timer's own thread, posting the new curTime to
     * the handler. From curTime 60000, the first tick sends 59000 (shown as 59) and the 60th sends
     * 0, which the handler treats as the end. If curTime is already 0 from a finished countdown,
     * the first tick resets it to 60000 and shows 60.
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
                // The link text is changed in the handler, not here, because this code runs off
                // the UI thread.
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Bound to the Looper of the thread that constructs the dialog, so handleMessage runs there.
     * Ticks that arrive after destoryTimer find timer null and are dropped, so a stopped or
     * restarted countdown cannot overwrite the link text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int msgTime = (int) msg.obj;
                if (timer != null && timerTask != null) {
                    if (msgTime <= 0) {
                        // 验证码倒计时结束
                        timer.cancel();
                        // Setting 0 here makes the next startTimer's first tick reset to MAX_TIME
                        // instead of counting on from an old value.
                        curTime = 0;
                        jallaren_email_register_tv_send_code.setEnabled(true);
                        jallaren_email_register_tv_send_code.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
                    } else {
                        // The jallaren_second_count format string takes whole seconds: 45000 ms
                        // shows as 45.
                        jallaren_email_register_tv_send_code.setText(String.format(JallaRenRes.getString(activity, "jallaren_second_count"), msgTime / 1000));
                    }
                }
            }
        }
    };


    /**
     * Can be called any number of times, because each field is cancelled and nulled only when it
     * is set. Nulling the fields is what makes the handler drop later ticks.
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

}
