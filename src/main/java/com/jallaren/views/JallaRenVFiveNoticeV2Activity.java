/*
 * Activity that loads a server notice page into a WebView and lets the user opt out of seeing it
 * for the rest of the day. onCreate does all the work in one pass. It records this screen on the
 * JallaRenStatus singleton and wires the checkbox to JallaRenVFiveNoticeV2Ctrl. It then configures
 * the WebView, exposes a JallaRenVFiveNoticeV2Js object to page scripts, and loads a URL built
 * from the app id, user id, channel and language. The Back key closes the screen.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jallaren.controller.JallaRenVFiveNoticeV2Ctrl;
import com.jallaren.controller.JallaRenVFiveNoticeV2Js;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.PrideVelConstants;

public class JallaRenVFiveNoticeV2Activity  extends JallaRenBaseActivity {
    /**
     * The same object as this, kept so the anonymous listeners below can pass it as a context.
     */
    private Activity activity;
    private CheckBox jallaren_vfive_notice_v2_checkbox;
    private WebView jallaren_vfive_notice_v2_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Publishes this screen on the shared JallaRenStatus singleton before the layout is even
        // built.
        JallaRenStatus.instance().currentActivity = activity;

        // The layout is looked up by name and must contain both views found below; if either id is
        // missing, findViewById returns null and the next call on it throws.
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_vfive_notice_v2"));

        jallaren_vfive_notice_v2_checkbox = (CheckBox) findViewById(JallaRenRes.getId(this, "jallaren_vfive_notice_v2_checkbox"));

        // Each toggle writes the new choice at once, so the last state of the box is what stays.
        // If the user never touches the box, setNeedShowToday is never called from this screen.
        jallaren_vfive_notice_v2_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 选中表示今天不再显示
                if (isChecked) {
                    JallaRenVFiveNoticeV2Ctrl.instance().setNeedShowToday(activity, false);
                } else {
                    // Unchecking undoes the opt-out by writing true back.
                    JallaRenVFiveNoticeV2Ctrl.instance().setNeedShowToday(activity, true);
                }
            }
        });

        jallaren_vfive_notice_v2_webview = (WebView) findViewById(JallaRenRes.getId(this, "jallaren_vfive_notice_v2_webview"));

        // Both overrides only log and then defer to the default WebViewClient, so links keep
        // loading inside this WebView.
        jallaren_vfive_notice_v2_webview.setWebViewClient(new WebViewClient() {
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

        // These hooks mostly log; alerts and confirms fall through to the default WebChromeClient
        // handling.
        jallaren_vfive_notice_v2_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm" );
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // Only logs: the view handed over for full-screen content is not placed anywhere
                // and the callback is not invoked.
                Log.i("kxd", "setWebChromeClient onShowCustomView" );
            }

            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView" );
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert" );
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = jallaren_vfive_notice_v2_webview.getSettings();

        webSettings.setJavaScriptEnabled(true); // enable javascript

        // No new-window handler here: links meant for a new window open in this WebView.
        webSettings.setSupportMultipleWindows(false);
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom works while the on-screen zoom buttons stay hidden, and text zoom is fixed at
        // 100 percent.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);

        webSettings.setSaveFormData(true);
        // Honours the page's viewport width and starts zoomed out, so the whole page width fits
        // the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccess(true);
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, while
        // still blocking others, such as scripts.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // Third-party cookies are turned on for this WebView instance only, so framed content from
        // other hosts can keep its cookies.
        cookieManager.setAcceptThirdPartyCookies(jallaren_vfive_notice_v2_webview, true);

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // DOM and database storage give the page persistent local storage, and LOAD_DEFAULT
        // follows the normal HTTP cache headers.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A static switch: it affects WebViews across the whole process, not just this one.
        WebView.enableSlowWholeDocumentDraw();


        JallaRenVFiveNoticeV2Js noticeJs = new JallaRenVFiveNoticeV2Js(JallaRenVFiveNoticeV2Activity.this);
        // Registered before loadUrl because injected objects reach page scripts only from the next
        // page load; the page sees noticeJs as window.android.
        jallaren_vfive_notice_v2_webview.addJavascriptInterface(noticeJs, "android");

        // Values are appended as returned, with no URL encoding. For example, app id 100, user id
        // 7, channel gp and language en give
        // <base>/activityNotice?appid=100&user_id=7&channel=gp&language=en.
        String notice_url = PrideVelConstants.PrideVel_USERCENTER_URL + "/activityNotice?appid=" + JallaRenAppInfo.getAppId(activity) + "&user_id=" + JallaRenStatus.instance().userid + "&channel=" + JallaRenAppInfo.getAppChannel(activity) + "&language=" + JallaRenLanguage.getLanguage(activity);

        Log.d("kxd", "noticev2 = " + notice_url);

        jallaren_vfive_notice_v2_webview.loadUrl(notice_url);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode , KeyEvent event){
        Log.d("kxd", "onKeyDown 1 ");
        //按下的如果是BACK，则关闭页面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            finish();

            return true;
        }

        // Every other key gets the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards unchanged to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
