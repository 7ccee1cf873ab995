/*
 * Shows a full-screen registration dialog that cannot be cancelled. It collects a username, two
 * password entries, an optional picture code and an agreement checkbox, and passes them to the
 * login controller. On success, control moves to the photo controller, and both of its listener
 * branches call saveAccountPic with the form view, report the username and first password to the
 * caller, and close the dialog. The back and close buttons both report code "-1" with "cancel"
 * before dismissing. A shared status flag, read once in onCreate, decides whether the picture-code
 * row is shown. The agreement text gets two clickable, coloured spans that open web dialogs.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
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
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNormalRegisterDialog extends Dialog {
    private Activity activity;
    private WindowManager.LayoutParams params;
    private View view;
    /**
     * Receives onFailed("-1", "cancel") from the back and close buttons, and onSuccess with
     * username and password after registration. A failed registration never reaches it; that only
     * shows a toast and leaves the dialog open.
     */
    private JallaRenCommonCallBack normalRegisterCb;
    private JallaRenEditText jallaren_normal_register_view_et_user;
    private JallaRenEditText jallaren_normal_register_view_et_pwd1;
    private JallaRenEditText jallaren_normal_register_view_et_pwd2;
    /**
     * Read on every register tap, even when its row is GONE, so its text is always sent to the
     * controller.
     */
    private JallaRenEditText jallaren_normal_register_view_et_piccode;
    private Button jallaren_normal_register_view_close, jallaren_normal_register_view_bt_register, jallaren_normal_register_view_back;
    //复选框
    private CheckBox jallaren_normal_register_checkbox;
    private TextView jallaren_normal_register_agree_text;

    //图片验证码
    private RelativeLayout jallaren_normal_register_view_rl_piccode;
    private ImageView jallaren_normal_register_view_piccode_iv, jallaren_normal_register_view_refresh_iv;

    /**
     * Sets this activity as the shared current activity as soon as the dialog is constructed,
     * before it is shown. The views are not built until onCreate runs.
     */
    public JallaRenNormalRegisterDialog(Activity activity, JallaRenCommonCallBack callBack) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.normalRegisterCb = callBack;
        JallaRenStatus.instance().currentActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The inflated root is kept in a field because saveAccountPic later receives this same
        // view after registration succeeds.
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_normal_register_dialog"), null);
        setContentView(view);
        jallaren_normal_register_view_et_user = (JallaRenEditText) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_et_user"));
        jallaren_normal_register_view_et_pwd1 = (JallaRenEditText) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_et_pwd1"));
        jallaren_normal_register_view_et_pwd2 = (JallaRenEditText) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_et_pwd2"));
        //返回
        jallaren_normal_register_view_back = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_back"));
        // Back and close run the same cancel path, so the caller sees the same result whichever
        // one the user taps.
        JallaRenClickTool.bind(jallaren_normal_register_view_back, new Runnable() {
            @Override
            public void run() {
                normalRegisterCb.onFailed("-1", "cancel", null);
                dismiss();
            }
        });
        //关闭
        jallaren_normal_register_view_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_close"));
        JallaRenClickTool.bind(jallaren_normal_register_view_close, new Runnable() {
            @Override
            public void run() {
                normalRegisterCb.onFailed("-1", "cancel", null);
                dismiss();
            }
        });
        //注册按钮
        jallaren_normal_register_view_bt_register = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_bt_register"));
        JallaRenClickTool.bind(jallaren_normal_register_view_bt_register, new Runnable() {
            @Override
            public void run() {
                // Tracks the tap before registering, so the event is recorded even when
                // registration later fails.
                JallaRenShuShuCtrl.instance().track("click_register_icon", null);
                // Fields are read at tap time. The username and picture code are trimmed, but both
                // passwords are passed exactly as typed. The checkbox and picture-code fields are
                // assigned further down in onCreate; this works only because the runnable executes
                // on a click after onCreate has finished.
                JallaRenLoginController.instance().startEmailRegisterCtrlWithoutCode(activity, jallaren_normal_register_view_et_user.getText().toString().trim(), jallaren_normal_register_view_et_pwd1.getText().toString(), jallaren_normal_register_view_et_pwd2.getText().toString(), jallaren_normal_register_view_et_piccode.getText().toString().trim(), jallaren_normal_register_checkbox.isChecked(),new JallaRenRegisterCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The photo step, the field reads and dismiss all touch views, so they are
                        // posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //保存图片
                                JallaRenPhotoCtrl.instance().startProcess(activity, new JallaRenPhotoListener() {
                                    @Override
                                    public void agreeSavePhoto() {
                                        //同意保存
                                        JallaRenPicTool.saveAccountPic(activity, view,
                                                JallaRenRes.getString(activity, "jallaren_register"),
                                                "jallaren_normal_register_cl", true);
                                        //回调账号密码
                                        JSONObject jsonObject = new JSONObject();
                                        // If a put throws, onSuccess is skipped but dismiss below
                                        // still runs, so the dialog closes without reporting
                                        // credentials.
                                        try {
                                            jsonObject.put("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                                            // The password comes from the first entry field; the
                                            // second entry is never returned to the caller.
                                            jsonObject.put("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                                            normalRegisterCb.onSuccess(jsonObject);
                                        } catch (JSONException ignored) {
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void refuseSavePhoto() {
                                        //不保存
                                        JallaRenPicTool.saveAccountPic(activity, view,
                                                JallaRenRes.getString(activity, "jallaren_register"),
                                                "jallaren_normal_register_cl", false);
                                        //回调账号密码
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                                            jsonObject.put("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                                            normalRegisterCb.onSuccess(jsonObject);
                                        } catch (JSONException ignored) {
                                        }
                                        dismiss();
                                    }
                                });


                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String message, String data) {
                        // Only the message is shown; the code and data are dropped, and the dialog
                        // stays open for another attempt.
                        JallaRenToast.showMsg(activity, message);
                    }
                });
            }
        });
        //复选框
        jallaren_normal_register_checkbox = (CheckBox) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_checkbox"));
        //设置协议事件处理和点击事件
        jallaren_normal_register_agree_text = (TextView) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_agree_text"));
        // privacyContentHandler returns null when the title string is absent, and the text view
        // then shows nothing.
        jallaren_normal_register_agree_text.setText(privacyContentHandler());
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight on the next line hides the pressed-link background.
        jallaren_normal_register_agree_text.setMovementMethod(LinkMovementMethod.getInstance());
        jallaren_normal_register_agree_text.setHighlightColor(Color.TRANSPARENT);

        //验证码
        jallaren_normal_register_view_rl_piccode = (RelativeLayout) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_rl_piccode"));
        jallaren_normal_register_view_et_piccode = (JallaRenEditText) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_et_piccode"));
        jallaren_normal_register_view_piccode_iv = (ImageView) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_piccode_iv"));
        jallaren_normal_register_view_refresh_iv = (ImageView) view.findViewById(JallaRenRes.getId(activity, "jallaren_normal_register_view_refresh_iv"));
        // Each refresh tap requests a brand-new picture code; nothing is cached.
        JallaRenClickTool.bind(jallaren_normal_register_view_refresh_iv, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        });
        //决定图片验证码是否显示
        Log.d("kxd", "JallaRenStatus.instance().isOpenPicCodeAuth = "+JallaRenStatus.instance().isOpenPicCodeAuth);
        // The flag is read once at creation, so a later change does not affect an open dialog.
        // When it is off, no picture code is ever requested.
        if(!JallaRenStatus.instance().isOpenPicCodeAuth){
            jallaren_normal_register_view_rl_piccode.setVisibility(View.GONE);
        }else{
            getPicCode();
        }

        // Back key and outside taps do not close the dialog, so the callback is reached only
        // through the buttons or the success path.
        setCancelable(false);
        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;

        // An ordinary application window centred on screen, with an RGBA_8888 pixel format set
        // just above.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Fetches a picture code. From the "image" string of the response, the first 22 characters are
     * dropped and the remainder is Base64-decoded into a bitmap inside the callback. Only
     * setImageBitmap is posted to the UI thread. If the bytes cannot be decoded, BitmapFactory
     * returns null and the image view is cleared.
     */
    private void getPicCode(){
        //获取图片验证码
        JallaRenLoginController.instance().getPicCodeCtrl(activity, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                String image_str = data.optString("image").substring(22);
                byte[] decode = Base64.decode(image_str, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jallaren_normal_register_view_piccode_iv.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailed(String code, String message, String data) {
                JallaRenToast.showMsg(activity, message);
            }
        });
    }


    /**
     * 隐私协议处理
     */
    private SpannableString privacyContentHandler() {
        // Builds the agreement text by finding the first occurrence of each link phrase in the
        // title and covering it with a ClickableSpan and a blue ForegroundColorSpan. For example,
        // with the title "Agree to A and B", phrase "A" starts at 9 and is spanned over 9..10, and
        // "B" over 15..16.
        String content_str = JallaRenRes.getString(activity, "jallaren_policy_title");
        if (content_str == null) return null;
        final String yhxy_str = JallaRenRes.getString(activity, "jallaren_user_agreement");
        final String yszc_str = JallaRenRes.getString(activity, "jallaren_privacy_policy");
        int yhxy_start = content_str.indexOf(yhxy_str);
        int yszc_start = content_str.indexOf(yszc_str);
        Log.d("kxd", "yhxy_start = " + yhxy_start);
        Log.d("kxd", "yszc_start = " + yszc_start);
        SpannableString mSpannableString = new SpannableString(content_str);
        //开始添加点击事件和更改文字颜色
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.d("kxd", "yhxy click");
                //显示用户协议对话框
                new JallaRenWebXieYiDialog(activity, yhxy_str, JallaRenStatus.instance().user_agreement).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Log.d("kxd", "yhxy click updateDrawState");
                // Calling super first keeps the default link styling; only the underline is
                // removed, and the colour comes from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);    //设置没有下划线
            }
        }, yhxy_start, yhxy_start + yhxy_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yhxy_start, yhxy_start + yhxy_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.d("kxd", "yszc click");
                //显示隐私政策对话框
                new JallaRenWebXieYiDialog(activity, yszc_str, JallaRenStatus.instance().privacy_policy).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Log.d("kxd", "yszc click updateDrawState");
                ds.setUnderlineText(false);    //设置没有下划线
            }

        }, yszc_start, yszc_start + yszc_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uses the same colour as the first phrase, so both links look identical.
        mSpannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yszc_start, yszc_start + yszc_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

}
