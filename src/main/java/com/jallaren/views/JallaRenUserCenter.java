/*
 * Hosts the web-based user center in a rounded WebView and bridges it to native code. onCreate
 * configures the WebView and exposes a JallaRenUserCenterJs object to page scripts under the name
 * android. It then loads a URL built from the base user center address, an optional page path, the
 * access token, the current language and a small JSON extend object. Image uploads requested by
 * the page go through a system content chooser, whose result comes back through onActivityResult
 * to the single pending ValueCallback. onActivityResult also forwards Google and Facebook login
 * results by request code, onNewIntent hands new intents to the TikTok API, and Back closes the
 * screen.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.zdy.JallaRenRoundWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenUserCenter extends JallaRenBaseActivity {

    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 用户信息
     */
    private String accessToken;

    /**
     * 定义控件
     */

    private JallaRenRoundWebView jallaren_usercenter_webview;

    /**
     * Optional path segment appended after the base user center URL; null or empty selects the
     * tabs page.
     */
    private String page; // 打开特定页面的地址

    /**
     * 文件上传相关
     */
    public final static int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    /**
     * Callback the WebView handed over for the pending file chooser; it holds at most one request.
     * It is answered in onActivityResult, or with null when a newer request replaces it, and is
     * set back to null after the onActivityResult answer.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        JallaRenStatus.instance().currentActivity = this.activity;

        setContentView(JallaRenRes.getLayoutId(this, "jallaren_usercenter"));

        accessToken = this.getIntent().getStringExtra("accessToken");
        page = getIntent().getStringExtra("page");

        jallaren_usercenter_webview = (JallaRenRoundWebView) this.findViewById(JallaRenRes.getId(this, "jallaren_usercenter_webview"));


        // The WebViewClient only logs; URL loading keeps the default behaviour because
        // shouldOverrideUrlLoading defers to the superclass.
        jallaren_usercenter_webview.setWebViewClient(new WebViewClient() {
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

        jallaren_usercenter_webview.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that this activity will deliver the chosen files
            // through filePathCallback, which openFileChooseImpleForAndroid stores for
            // onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("kxd", "onShowFileChooser >= 5.0 ======= ");
                openFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            // Overridden to log only, so requests to show a custom full-screen view display
            // nothing.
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
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // JavaScript and DOM storage are enabled for the page and zoom is turned off in all three
        // forms. The database and geolocation paths point at private app directories created by
        // getDir.
        WebSettings webSettings = jallaren_usercenter_webview.getSettings();
        // 打开js支持
        webSettings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 设置是否支持多窗口
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //设置数据库路径
        webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Compatibility mode lets an HTTPS page load some insecure subresources, following the
        // WebView's own rules for which kinds are allowed.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //注入js
        JallaRenUserCenterJs userCenterJs = new JallaRenUserCenterJs(this, jallaren_usercenter_webview);
        // Page scripts reach the bridge object as the global android; it is added before loadUrl
        // so the first page load already sees it.
        jallaren_usercenter_webview.addJavascriptInterface(userCenterJs, "android");

        // Extra client data serialised into the extend query parameter; a JSONException here is
        // only printed, keeping whatever keys were put before it.
        JSONObject extendObj = new JSONObject();
        try {
            extendObj.put("isPortrait", true);
            extendObj.put("sdk_version", JallaRenRes.getString(activity, "jallaren_sdk_version"));
            extendObj.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both branches share the same query string and differ only in the path: /tabs when page
        // is null or empty, otherwise /page. For example, page "x" yields
        // BASE/x?access_token=T&language=L&extend={"isPortrait":true,...}.
        String userCenterUrl;
        if (page == null || page.equals("")) {
            userCenterUrl = PrideVelConstants.PrideVel_USERCENTER_URL + "/tabs?access_token=" + accessToken + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + extendObj;
        } else {
            userCenterUrl = PrideVelConstants.PrideVel_USERCENTER_URL + "/" + page + "?access_token=" + accessToken + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend=" + extendObj;
        }
        Log.d("kxd", "usercenter page = " + page);
        jallaren_usercenter_webview.loadUrl(userCenterUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // Back closes the user center directly rather than moving back through the WebView
        // history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 文件上传
     */
    private void openFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        // Answers any older pending callback with null first so that request is not left waiting.
        // It then stores the new callback and opens a chooser limited to openable image content.
        Log.d("kxd", "openFileChooseImpleForAndroid ------------ " + filePathCallback.toString());
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
        }
        mUploadMessageForAndroid5 = filePathCallback;
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("image/*"); //set MIME type to filter
        // Launching with FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 is what brings the result back to
        // the upload branch of onActivityResult.
        activity.startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"), FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd", "usercenter onActivityResult, " + requestCode + ", " + resultCode);

        // Routes results by request code: 52 goes to the Google login controller, 64206 to the
        // Facebook controller, and the chooser code to the upload handling; any other code is only
        // logged.
        if (requestCode == 52) { // Google登录

            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 64206) { // Facebook登录

            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) { // 文件上传
            // A cancelled or empty pick delivers an empty array, meaning no file, and a successful
            // pick delivers the single chosen Uri. Either way the stored callback is cleared so
            // the next chooser starts fresh.
            Uri results = null;
            // Check that the response is a good one
            if (data != null && resultCode == Activity.RESULT_OK) {
                results = data.getData();
            }
            if (results == null) {
                Log.d("kxd", "usercenter onActivityResult, result = null");
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{}); // 空值
                }
                mUploadMessageForAndroid5 = null;
                return;
            }

            Log.d("kxd", "usercenter onActivityResult, result = " + results.toString() + ", requestCode = " + requestCode);
            Log.d("kxd", "mUploadMessageForAndroid5 = " + mUploadMessageForAndroid5);
            if (mUploadMessageForAndroid5 == null) {
                return;
            }
            if (results != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{results});
            } else {
                Log.d("kxd", "result == null");
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents delivered to this running activity are handed to the TikTok API singleton.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }
}
