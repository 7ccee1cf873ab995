/*
 * Shows a modal notice dialog with a remotely loaded picture, an optional tap-through link, a
 * checkbox and a close button. The constructor keeps the picture URL, the link and a
 * JallaRenBoolCallBack. onCreate inflates the layout, starts setBitmap to download the picture on
 * a background thread, and wires the controls. The close button and any change of the checkbox
 * both report the checkbox state to the callback and dismiss the dialog, while show sizes the
 * window to fixed dp dimensions chosen by screen orientation.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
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
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenBoolCallBack;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JallaRenVFiveNoticeDialog extends Dialog {
    private Activity activity;
    private View view;
    private WindowManager.LayoutParams params;
    /**
     * Receives the checkbox state when the dialog is closed through either control; it is set once
     * in the constructor.
     */
    private final JallaRenBoolCallBack statusCb;

    private String picUrl;
    private String picJumpLink;

    private ImageView jallaren_vfive_notice_pic;
    private CheckBox jallaren_vfive_notice_checkbox;
    private Button jallaren_vfive_notice_close;

    public JallaRenVFiveNoticeDialog(Activity context, String picUrl, String picJumpLink, JallaRenBoolCallBack statusCb) {
        // The dialog window is themed with the JallaRen_Activity_Dialog style, looked up by name.
        super(context, JallaRenRes.getStyleId(context, "JallaRen_Activity_Dialog"));

        this.activity = context;
        this.statusCb = statusCb;

        this.picUrl = picUrl;
        this.picJumpLink = picJumpLink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars on this dialog's window so they stay hidden while
        // it is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_vfive_notice_view"), null);
        setContentView(view);

        jallaren_vfive_notice_checkbox = view.findViewById(JallaRenRes.getId(activity, "jallaren_vfive_notice_checkbox"));
        // Fires on every change of checked state, not only when the box becomes checked, so the
        // first toggle reports the new state and closes the dialog.
        jallaren_vfive_notice_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                statusCb.finish(jallaren_vfive_notice_checkbox.isChecked());
                dismiss();
            }
        });

        jallaren_vfive_notice_pic = (ImageView) view.findViewById(JallaRenRes.getId(activity, "jallaren_vfive_notice_pic")); // 图片
        setBitmap(jallaren_vfive_notice_pic);

        // 设置跳转链接
        JallaRenClickTool.bind(jallaren_vfive_notice_pic, new Runnable() {
            @Override
            public void run() {
                // An empty link disables the tap. Otherwise the link opens with ACTION_VIEW, and
                // if no installed app can handle it, the exception is only logged.
                if (JallaRenUtils.checkEmpty(picJumpLink)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(picJumpLink));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("kxd", "notice jump link has no app: " + picJumpLink);
                }
            }
        });

        // 设置跳过关闭事件
        jallaren_vfive_notice_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_vfive_notice_close")); // 关闭按钮
        JallaRenClickTool.bind(jallaren_vfive_notice_close, new Runnable() {
            @Override
            public void run() {
                statusCb.finish(jallaren_vfive_notice_checkbox.isChecked());

                dismiss();
            }
        });

        // Not cancelable, so Back or an outside touch does not dismiss it, leaving the checkbox
        // and close button as the ways this class dismisses it.
        setCancelable(false);

        Window win = this.getWindow();
        params = win.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces every flag the theme may have set on the window with
        // FLAG_LOCAL_FOCUS_MODE alone.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        win.setAttributes(params);
    }

    @Override
    public void show() {
        // Size is applied after super.show, once the window attributes from onCreate are in place;
        // dp values become pixels as dp times density plus 0.5, then truncated.
        super.show();

        if (JallaRenAppInfo.isLandscape(activity)) {
            // 当前横屏
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 设置宽高
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
            p.gravity = Gravity.CENTER;
            // Landscape uses 700 x 335 dp; at density 2.0 that is 700*2+0.5 = 1400.5, so 1400 px
            // wide, and 335*2+0.5 = 670.5, so 670 px high.
            p.height = (int) (335 * activity.getResources().getDisplayMetrics().density + 0.5f); //缩放因子
            p.width = (int) (700 * activity.getResources().getDisplayMetrics().density + 0.5f);
            getWindow().setAttributes(p);
        } else {
            // 当前竖屏
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 设置宽高
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
            p.gravity = Gravity.CENTER;
            // Portrait uses 345 x 470 dp; at density 3.0 this gives 1035 px wide and 1410 px high.
            p.height = (int) (470 * activity.getResources().getDisplayMetrics().density + 0.5f); //缩放因子
            p.width = (int) (345 * activity.getResources().getDisplayMetrics().density + 0.5f);
            getWindow().setAttributes(p);
        }
    }

    private void setBitmap(final ImageView imageView) {
        // The download runs on a new thread because blocking network I/O is not allowed on the
        // main thread; only the bitmap assignment is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(picUrl);
                    //打开连接
                    conn = (HttpURLConnection) url.openConnection();
                    //设置请求的方法类型
                    conn.setRequestMethod("GET");
                    //设置请求超时时间
                    conn.setConnectTimeout(10000);
                    //开始连接请求
                    conn.connect();

                    // Only HTTP 200 is decoded. Any other status, or an I/O failure such as the 10
                    // second connect timeout, only logs and leaves the image view unchanged.
                    int code = conn.getResponseCode();
                    Log.d("kxd", "--------------- logo code = " + code);
                    if (code == 200) {
                        //请求返回的数据
                        InputStream in = conn.getInputStream();
                        //把in输入流的数据转换成我们想要的图片
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // decodeStream returns null for data it cannot decode, in which case
                        // setImageBitmap clears the image. The stream is closed right after
                        // posting because decoding has already finished.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                        in.close();
                    } else {
                        Log.d("kxd", "logo 服务启发生错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "logo 网络连接错误");
                } finally {
                    // conn is null only if the failure happened before openConnection returned,
                    // such as a malformed URL.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
