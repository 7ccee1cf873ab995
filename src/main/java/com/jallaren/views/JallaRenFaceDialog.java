/*
 * Shows a full-screen picture dialog. Its image is downloaded from a URL on a background thread
 * and posted to the ImageView on the UI thread. Tapping the picture opens the jump link with an
 * ACTION_VIEW intent when the link is not empty. The close button reports completion through the
 * caller's callback and then dismisses. show() sizes the window to the display after the base
 * class has created it.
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JallaRenFaceDialog extends Dialog {

    /**
     * Called with null when the close button is tapped, the one path in this class that calls it.
     */
    private final JallaRenCallBack finishCb;
    private Activity activity;
    private View view;
    private WindowManager.LayoutParams params;
    private Button jallaren_face_close;

    private String picUrl;
    private String picJumpLink;
    private ImageView jallaren_face_pic;

    public JallaRenFaceDialog(Activity activity, String picUrl, String picJumpLink, JallaRenCallBack finishCb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.finishCb = finishCb;
        this.picUrl = picUrl;
        this.picJumpLink = picJumpLink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_face_view"), null);
        setContentView(view);

        jallaren_face_pic = view.findViewById(JallaRenRes.getId(activity, "jallaren_face_pic"));
        // Starts the download now. The image appears when the background request finishes, or
        // never if it fails.
        setBitmap(jallaren_face_pic);

        JallaRenClickTool.bind(jallaren_face_pic, new Runnable() {
            @Override
            public void run() {
                // An empty jump link makes the picture tap do nothing.
                if (JallaRenUtils.checkEmpty(picJumpLink)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(picJumpLink));
                // If no app can handle the link, startActivity throws ActivityNotFoundException.
                // It is caught and logged, so the tap leaves the dialog open instead of crashing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("kxd", "face jump link has no app: " + picJumpLink);
                }
            }
        });

        jallaren_face_close = view.findViewById(JallaRenRes.getId(activity, "jallaren_face_close"));
        JallaRenClickTool.bind(jallaren_face_close, new Runnable() {
            @Override
            public void run() {
                finishCb.finish(null);
                dismiss();
            }
        });


        setCancelable(false);
        Window window = this.getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The flag is assigned, not OR-ed, so every flag already in the window attributes is
        // replaced by FLAG_LOCAL_FOCUS_MODE alone.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show and creates the window. The size set
        // afterward therefore overrides the attributes set there, using the default display's
        // width and height in pixels.
        super.show();
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = dm.heightPixels;
        lp.width = dm.widthPixels;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Opens a GET connection with a 10-second connect timeout. Only a 200 response is decoded;
     * other codes and IOExceptions are just logged. The bitmap is fully decoded before the stream
     * is closed, and the connection is disconnected in finally on every path.
     */
    private void setBitmap(final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(picUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    int result = conn.getResponseCode();
                    Log.d("kxd", "--------------- logo code = " + result);
                    if (result == 200) {
                        InputStream is = conn.getInputStream();
                        final Bitmap bmp = BitmapFactory.decodeStream(is);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bmp);
                            }
                        });
                        is.close();
                    } else {
                        Log.d("kxd", "logo 服务启发生错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "logo 网络连接错误");
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
