/*
 * Dialog that shows a role's VIP page in a JallaRenRoundWebView and reports back to the game
 * through a callback. The constructor only stores the access token, role fields and callback.
 * onCreate builds the query URL from them, configures the WebView, registers the dialog itself as
 * the page's JavaScript object, loads the page and centres the window. From then on the page
 * drives it: calling closeWebView dismisses the dialog and calling uploadSuccess fires the stored
 * callback. Back presses and outside taps do not close it, because it is made non-cancelable.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.zdy.JallaRenRoundWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JallaRenVIPInfoDialog extends Dialog {
    private Activity activity;

    /**
     * Window attributes, read and changed at the end of onCreate.
     */
    private WindowManager.LayoutParams params;

    private String accessToken;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String score;

    private View view;

    private JallaRenRoundWebView vip_info_webview;
    /**
     * Invoked from uploadSuccess; a null callback passed to the constructor would throw there.
     */
    private JallaRenCommonCallBack vipCallBack;

    /**
     * Every role field is a string put into the query URL encoded. A null field shows up as the
     * text "null".
     */
    public JallaRenVIPInfoDialog(Activity context, String access_token, String server_id, String server_name, String role_id, String role_name, String role_level, String vip_level, String vip_score, JallaRenCommonCallBack vip_callback) {
        // The dialog style is looked up by name through JallaRenRes.
        super(context, JallaRenRes.getStyleId(context, "JallaRen_Float_Dialog"));
        activity = context;
        accessToken = access_token;
        serverId = server_id;
        serverName = server_name;
        roleId = role_id;
        roleName = role_name;
        roleLevel = role_level;
        vipLevel = vip_level;
        score = vip_score;
        vipCallBack = vip_callback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars for this dialog's window before its content is set.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(JallaRenRes.getLayoutId(activity, "jallaren_vip_info_dialog"), null);
        setContentView(view);

        // The game's values are URL encoded, so a role name such as "A&B #1" arrives whole.
        String url = PrideVelConstants.PrideVel_USERCENTER_URL + "/vipfrom?access_token=" + accessToken
                + "&language=" + JallaRenLanguage.getLanguage(activity);
        // access_token and language go in unencoded, while the seven role fields pass through
        // URLEncoder; the role name A&B #1, for example, becomes A%26B+%231. The whole suffix is
        // built before the += takes effect, so if encoding threw, none of the role fields would be
        // added. Every Java platform must support UTF-8, so the catch is not expected to run.
        try {
            url += "&server_id=" + URLEncoder.encode(String.valueOf(serverId), "UTF-8")
                    + "&server_name=" + URLEncoder.encode(String.valueOf(serverName), "UTF-8")
                    + "&role_id=" + URLEncoder.encode(String.valueOf(roleId), "UTF-8")
                    + "&role_name=" + URLEncoder.encode(String.valueOf(roleName), "UTF-8")
                    + "&role_level=" + URLEncoder.encode(String.valueOf(roleLevel), "UTF-8")
                    + "&vip_level=" + URLEncoder.encode(String.valueOf(vipLevel), "UTF-8")
                    + "&score=" + URLEncoder.encode(String.valueOf(score), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 不记录 access_token
        Log.i("kxd", "VIPInfourl = " + PrideVelConstants.PrideVel_USERCENTER_URL + "/vipfrom");

        // The layout must hold a JallaRenRoundWebView with this id; otherwise the cast fails or
        // the next call meets null.
        vip_info_webview = (JallaRenRoundWebView) findViewById(JallaRenRes.getId(activity, "vip_info_webview"));
        // The overrides only log, and default handling keeps links loading inside this WebView.
        vip_info_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // These hooks only log, and alerts and confirms fall through to the default
        // WebChromeClient handling.
        vip_info_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = vip_info_webview.getSettings();

        webSettings.setJavaScriptEnabled(true); // enable javascript

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        // Zoom is off in every form: no pinch gesture and no controls.
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若结果为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        webSettings.setUseWideViewPort(true); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false); //false不允许弹窗

        webSettings.setDomStorageEnabled(true);//设置适应Html5

        // Each getDir call below names its own private folder, one for database storage and one
        // for geolocation data.
        webSettings.setGeolocationEnabled(true);

        // getDir creates the folder under the app's data directory if it
        // is missing.
        webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());//设置数据库路径
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // Plugins load only when the user taps their placeholder.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The dialog itself becomes window.android for the page, so its @JavascriptInterface
        // methods closeWebView and uploadSuccess are what script can call. It is added before
        // loadUrl so the first page already sees it.
        vip_info_webview.addJavascriptInterface(this, "android");

        vip_info_webview.loadUrl(url);

        // Back presses and outside taps no longer close the dialog; in this code it closes through
        // the page calling closeWebView.
        setCancelable(false);

        Window window = this.getWindow();

        params = window.getAttributes();
        // A 32-bit pixel format with alpha, shown as an ordinary application window centred on
        // screen.
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }

    /**
     * Page script calls this on the WebView's JavaBridge thread, not the main thread;
     * Dialog.dismiss posts itself to the dialog's handler when called from another thread. The
     * data argument is only logged.
     */
    @JavascriptInterface
    public void closeWebView(String data) {
        Log.d("kxd", "closeUserCenter 1 = " + data);

        dismiss();
    }

    /**
     * This also runs on the JavaBridge thread, so the callback's onSuccess runs there too and must
     * move any UI work to the main thread itself. The page's data is logged but not passed on: the
     * callback always receives null.
     */
    @JavascriptInterface
    public void uploadSuccess(String data) {
        Log.d("kxd", "vip uploadsuccess = " + data);

        vipCallBack.onSuccess(null);
    }
}
