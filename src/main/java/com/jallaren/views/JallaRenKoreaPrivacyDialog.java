/*
 * Shows a non-cancelable consent dialog with four check boxes: boxes 1 and 2 must both be ticked
 * before either button will confirm, and boxes 3 and 4 choose when pushes may arrive. The boxes
 * start from flags read through JallaRenInitController. Tapping either tip label opens a
 * JallaRenWebXieYiDialog with a text from JallaRenStatus. Either confirm path writes the four
 * flags and a push status from 0 to 3, calls cb.finish(null) and dismisses. show() then centres
 * the window and sizes it to 350 by 280 dp.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallaren.controller.JallaRenInitController;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenToast;

/**
 * 韩国地区隐私协议及推送授权对话框
 */
public class JallaRenKoreaPrivacyDialog extends Dialog {

    /**
     * Window attributes taken in onCreate; show() reads the window's attributes again instead of
     * reusing this.
     */
    private WindowManager.LayoutParams params;
    private View view;

    /**
     * Boxes 1 and 2 gate both confirm buttons; boxes 3 and 4 only select the push status and raise
     * a dated toast when they change.
     */
    private CheckBox jallaren_korea_privacy_checkbox_1;
    private CheckBox jallaren_korea_privacy_checkbox_2;
    private CheckBox jallaren_korea_privacy_checkbox_3;
    private CheckBox jallaren_korea_privacy_checkbox_4;
    /**
     * Tappable labels that open the agreement texts in a separate web dialog over this one.
     */
    private TextView jallaren_korea_privacy_tip1_3;
    private TextView jallaren_korea_privacy_tip2_3;
    private Button jallaren_korea_privacy_all_agree;
    private Button jallaren_korea_privacy_agree;

    /**
     * Notified with null once the user confirms, just before the dialog dismisses itself; no other
     * path calls it.
     */
    private final JallaRenCallBack cb;
    private Activity activity;

    /**
     * The style is looked up by name at construction; the activity is kept for resource lookups,
     * toasts and the child web dialogs.
     */
    public JallaRenKoreaPrivacyDialog(Activity activity, JallaRenCallBack cb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars for this dialog's own window, so a full-screen host
        // does not show them while it is open.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_korea_privacy_view"), null);
        setContentView(view);
        // Back key and outside taps cannot close the dialog, so it stays open until one of the
        // confirm paths calls dismiss().
        setCancelable(false);
        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces every flag the window already had, leaving only local focus
        // mode.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        window.setAttributes(params);

        jallaren_korea_privacy_tip1_3 = (TextView) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_tip1_3"));
        JallaRenClickTool.bind(jallaren_korea_privacy_tip1_3, new Runnable() {
            @Override
            public void run() {
                // Each tap builds and shows a new web dialog, so repeated taps stack separate
                // dialogs.
                JallaRenWebXieYiDialog jallarenWebXieYiDialog = new JallaRenWebXieYiDialog(activity, JallaRenRes.getString(activity, "jallaren_user_agreement"), JallaRenStatus.instance().user_agreement);
                jallarenWebXieYiDialog.show();
            }
        });
        jallaren_korea_privacy_tip2_3 = (TextView) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_tip2_3"));
        JallaRenClickTool.bind(jallaren_korea_privacy_tip2_3, new Runnable() {
            @Override
            public void run() {
                JallaRenWebXieYiDialog jallarenWebXieYiDialog = new JallaRenWebXieYiDialog(activity, JallaRenRes.getString(activity, "jallaren_privacy_policy"), JallaRenStatus.instance().privacy_policy);
                jallarenWebXieYiDialog.show();
            }
        });

        jallaren_korea_privacy_checkbox_1 = (CheckBox) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_1"));
        // This listener reads box 2 and the agree button, which are assigned further down; that
        // works because no box changes state until the restore block at the end of onCreate.
        jallaren_korea_privacy_checkbox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChose) {
                Log.d("kxd", "jallaren_korea_privacy_checkbox_1 : " + isChose);
                // The agree button turns blue only while both required boxes are ticked and gray
                // otherwise. Box 2's listener repeats the same test, so the colour is right
                // whichever box changes last.
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_blue_corner_all_5"));
                } else {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_gray_corner_all_5"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_2 = (CheckBox) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_2"));
        jallaren_korea_privacy_checkbox_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChose) {
                Log.d("kxd", "jallaren_korea_privacy_checkbox_2 : " + isChose);
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_blue_corner_all_5"));
                } else {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_gray_corner_all_5"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_3 = (CheckBox) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_3"));
        jallaren_korea_privacy_checkbox_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChose) {
                // Prefixes the message with today's date in brackets, in yyyy-MM-dd form. The
                // toast also appears when the restore block or the all-agree button ticks this
                // box, not just on a user tap.
                String timestr = JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
                String time = "[" + timestr + "]";
                if (isChose) {
                    JallaRenToast.showMsg(activity, time + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast2"));
                } else {
                    JallaRenToast.showMsg(activity, time + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast4"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_4 = (CheckBox) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_4"));
        jallaren_korea_privacy_checkbox_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChose) {
                String timestr = JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
                String time = "[" + timestr + "]";
                if (isChose) {
                    JallaRenToast.showMsg(activity, time + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast3"));
                } else {
                    JallaRenToast.showMsg(activity, time + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast5"));
                }
            }
        });

        jallaren_korea_privacy_all_agree = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_all_agree"));
        JallaRenClickTool.bind(jallaren_korea_privacy_all_agree, new Runnable() {
            @Override
            public void run() {
                // Submits only when all four boxes are already ticked. Otherwise the tap just
                // ticks them, and a second tap is needed to confirm.
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()
                        && jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()
                ) {
                    // Every value written here is true, since the condition above requires all
                    // four boxes.
                    JallaRenInitController.instance().setPushFlag(activity, "yhxy_agree", jallaren_korea_privacy_checkbox_1.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "yszc_agree", jallaren_korea_privacy_checkbox_2.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "day_push_agree", jallaren_korea_privacy_checkbox_3.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "night_push_agree", jallaren_korea_privacy_checkbox_4.isChecked());
                    // Status 0 matches what the agree button writes when both push boxes are
                    // ticked.
                    JallaRenInitController.instance().setPushStatus(activity, 0);
                    cb.finish(null);
                    dismiss();
                } else {
                    // Each setChecked that changes a box fires its listener. For example, if only
                    // box 1 was ticked, the agree button turns blue and boxes 3 and 4 each show
                    // their dated toast, while the dialog stays open.
                    jallaren_korea_privacy_checkbox_1.setChecked(true);
                    jallaren_korea_privacy_checkbox_2.setChecked(true);
                    jallaren_korea_privacy_checkbox_3.setChecked(true);
                    jallaren_korea_privacy_checkbox_4.setChecked(true);
                }
            }
        });

        jallaren_korea_privacy_agree = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_agree"));
        JallaRenClickTool.bind(jallaren_korea_privacy_agree, new Runnable() {
            @Override
            public void run() {
                // Maps the push boxes to a status: both ticked gives 0, only box 3 gives 1, only
                // box 4 gives 2, neither gives 3.
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    // The four tests below cover every combination of boxes 3 and 4 and cannot
                    // overlap, so exactly one status write, finish call and dismiss happens per
                    // confirm.
                    if (jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 0);//不限时间接收
                        cb.finish(null);
                        dismiss();
                    }
                    if (jallaren_korea_privacy_checkbox_3.isChecked() && !jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 1);//白天接收
                        cb.finish(null);
                        dismiss();
                    }
                    if (!jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 2);//夜晚接收
                        cb.finish(null);
                        dismiss();
                    }
                    if (!jallaren_korea_privacy_checkbox_3.isChecked() && !jallaren_korea_privacy_checkbox_4.isChecked()) {
                        Log.d("kxd", "set       3 ");
                        JallaRenInitController.instance().setPushStatus(activity, 3);//不接收
                        cb.finish(null);
                        dismiss();
                    }
                    // The flags are written after dismiss(); dismiss() does not end this method,
                    // so they are still stored. The restore block reads them the next time the
                    // dialog is created.
                    JallaRenInitController.instance().setPushFlag(activity, "yhxy_agree", jallaren_korea_privacy_checkbox_1.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "yszc_agree", jallaren_korea_privacy_checkbox_2.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "day_push_agree", jallaren_korea_privacy_checkbox_3.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "night_push_agree", jallaren_korea_privacy_checkbox_4.isChecked());
                } else {
                    //报错提示
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_korea_privacy_toast1"));
                }

            }
        });

        // Restoring must come last: setChecked fires the listeners above, which need every box and
        // the agree button already assigned.
        if (JallaRenInitController.instance().getPushFlag(activity, "yhxy_agree")) {
            jallaren_korea_privacy_checkbox_1.setChecked(true);
        } else {
            // setChecked(false) on a box that is already unticked fires no listener. If both
            // required flags are stored false, the agree button therefore keeps the background set
            // in the layout.
            jallaren_korea_privacy_checkbox_1.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "yszc_agree")) {
            jallaren_korea_privacy_checkbox_2.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_2.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "day_push_agree")) {
            jallaren_korea_privacy_checkbox_3.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_3.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "night_push_agree")) {
            jallaren_korea_privacy_checkbox_4.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_4.setChecked(false);
        }
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so the size must be set after it to override the
        // attributes onCreate wrote.
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
        p.gravity = Gravity.CENTER;
        // Converts dp to pixels, with + 0.5f rounding to nearest. At density 2.0, 280 dp becomes
        // 560.5, truncated to 560 px, and 350 dp becomes 700 px.
        p.height = (int) (280 * activity.getResources().getDisplayMetrics().density + 0.5f); // 高度
        p.width = (int) (350 * activity.getResources().getDisplayMetrics().density + 0.5f); // 宽度
        getWindow().setAttributes(p);
    }
}
