/*
 * Dialog that shows a titled web page full screen with a close button. The constructor only stores
 * the title and URL. onCreate inflates the layout, binds the close button through
 * JallaRenClickTool to dismiss, enables JavaScript and DOM storage, loads the URL and sets the
 * title text. The page is given no JavaScript object, so it cannot close the dialog itself. The
 * dialog closes through the button or through the default Back handling, since setCancelable is
 * never turned off.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

public class JallaRenWebXieYiDialog extends Dialog {
    private Activity activity;

    private WindowManager.LayoutParams params;

    private String title;
    private String url;

    private View view;


    private Button jallaren_web_xieyi_dialog_bt_close;

    private WebView jallaren_web_xieyi_dialog_webview;

    private TextView jallaren_web_xieyi_dialog_title;


    public JallaRenWebXieYiDialog(Activity context, String name, String net_url) {
        // The style is looked up by name through JallaRenRes.
        super(context, JallaRenRes.getStyleId(context, "JallaRen_Float_Dialog_FullScreen"));
        activity = context;
        title = name;
        url = net_url;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars before the content view is set.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_web_xieyi_dialog"), null);
        setContentView(view);


        // All three views are looked up on the inflated view, which is the content view set just
        // above.
        jallaren_web_xieyi_dialog_title = (TextView) view.findViewById(JallaRenRes.getId(activity, "jallaren_web_xieyi_dialog_title"));

        jallaren_web_xieyi_dialog_bt_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_web_xieyi_dialog_bt_close"));

        jallaren_web_xieyi_dialog_webview = (WebView) view.findViewById(JallaRenRes.getId(activity, "jallaren_web_xieyi_dialog_webview"));

        // The Runnable given to JallaRenClickTool.bind just dismisses the dialog and keeps no
        // state.
        JallaRenClickTool.bind(jallaren_web_xieyi_dialog_bt_close, new Runnable() {
            @Override
            public void run() {
                Log.d("kxd", "jallaren_web_xieyi_dialog_bt_close click");

                dismiss();
            }
        });


        WebSettings webSettings = jallaren_web_xieyi_dialog_webview.getSettings();
        //开启javascript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //开启存储支持
        webSettings.setDomStorageEnabled(true);

        //载入网页地址
        Log.d("kxd", "usercenter = " + url);
        // No WebViewClient is set, so when the user follows a link the WebView may hand it to
        // another app instead of loading it here.
        jallaren_web_xieyi_dialog_webview.loadUrl(url);

        // The title text is set after loading starts; both title and URL come straight from the
        // constructor arguments.
        jallaren_web_xieyi_dialog_title.setText(title);

        Window window = this.getWindow();

        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    /**
     * Adds nothing to Dialog.show; onCreate runs on the first show.
     */
    @Override
    public void show() {
        super.show();
    }
}
