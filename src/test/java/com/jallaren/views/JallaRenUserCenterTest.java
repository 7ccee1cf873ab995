/*
 * Tests of the user center web page, its JS bridge and the float ball. The helpers read the
 * Robolectric shadow of the page's WebView: the last loaded URL and the object registered under
 * the name "android", which tests call directly in place of page script. bindPage opens the
 * social-binding page through jumpToBindPageImp and launches the intent that call started. Device
 * accounts set on the Google, Facebook and TikTok stubs are cleared in finally. The float ball
 * tests tell its images apart by the colour of a fixed pixel.
 */
package com.jallaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jallaren.SdkTestBase;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.utils.PrideVelConstants;
import com.tiktok.open.sdk.auth.AuthApi;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.util.concurrent.Callable;

/** User center pages and JS bridge, float ball, TikTok's redirect through onNewIntent. */
public class JallaRenUserCenterTest extends SdkTestBase {

    private WebView web(Activity a) {
        return view(a.getWindow().getDecorView(), "jallaren_usercenter_webview");
    }

    private String loaded(WebView w) {
        // String.valueOf turns a null URL into "null", so startsWith checks fail instead of
        // throwing.
        return String.valueOf(shadowOf(w).getLastLoadedUrl());
    }

    private JallaRenUserCenterJs js(Activity a) {
        // The bridge is looked up under the same name the page script uses, and cast to the SDK's
        // class so its methods can be called directly.
        return (JallaRenUserCenterJs) shadowOf(web(a)).getJavascriptInterface("android");
    }

    private JallaRenUserCenter bindPage() {
        PrideVelImp.instance().jumpToBindPageImp(host, "T");
        return launch(JallaRenUserCenter.class, waitForStarted(host));
    }

    @Test
    public void eachEntryOpensItsPageWithTheToken() {
        initSdk();
        PrideVelImp imp = PrideVelImp.instance();
        imp.openUserCenterImp(host, "T0");
        imp.jumpToBindPageImp(host, "T1");
        imp.jumpToCustomServiceImp(host, "T2");
        imp.jumpToAccountCancellationImp(host, "T3");
        String[] pages = {"tabs", "social-binding", "contactUs/customerServiceIssues", "accountCancellation"};
        // pages[i] pairs each entry with its own token; for example i = 3 expects
        // ".../accountCancellation?access_token=T3&language=".
        for (int i = 3; i >= 0; i--) { // Robolectric hands the latest start out first
            String url = loaded(web(launch(JallaRenUserCenter.class, waitForStarted(host))));
            assertTrue(url, url.startsWith(PrideVelConstants.PrideVel_USERCENTER_URL + "/" + pages[i] + "?access_token=T" + i + "&language="));
        }
    }

    @Test
    public void bridgeOpensOnlyWebLinksShowsRedPointAndSwitchesUser() {
        initSdk();
        JallaRenUserCenter uc = bindPage();
        js(uc).openBrowser("https://help.example.org/faq");
        js(uc).openBrowser("javascript:alert(1)");
        // The javascript: URL was opened last; since the https link is the next start handed out,
        // the javascript: one started nothing.
        assertEquals("https://help.example.org/faq", shadowOf(uc).getNextStartedActivity().getDataString());
        // Two unread messages are set only around the bridge call and reset in finally, so other
        // tests see none.
        AIHelpSupport.deviceUnread(2, 0);
        try {
            js(uc).checkAiHelperRedPoint("");
        } finally {
            AIHelpSupport.deviceUnread(0, 0);
        }
        assertEquals("javascript:showAiHelperRedPoint('xxxx')", loaded(web(uc)));
        // switchUser closes the page and reports a logout.
        js(uc).switchUser("");
        assertTrue(uc.isFinishing());
        waitForEvent("onLogoutSuccess");
    }

    @Test
    public void passwordChangeClearsTheLatestAccountsPassword() {
        initSdk();
        JallaRenUserDBManager db = JallaRenUserDBManager.getInstance();
        // Login times 1000 and 2000 make "latest" the newest account; changePwdSuccess sets only
        // that one's password to "0", and "older" keeps pw1.
        db.addUserInfoWithTime("older", "pw1", "0", "0", "1000");
        db.addUserInfoWithTime("latest", "pw2", "0", "0", "2000");
        JallaRenUserCenter uc = bindPage();
        js(uc).changePwdSuccess("");
        String saved = "";
        for (JallaRenUserInfo u : db.getAllUserInfo()) saved += u.getUserName() + "=" + u.getPassword() + " ";
        assertEquals("older=pw1 latest=0 ", saved);
        assertTrue(uc.isFinishing());
        waitForEvent("onLogoutSuccess");
    }

    @Test
    public void thirdPartyBindsHandTheirTokensToThePage() {
        initSdk();
        GoogleSignIn.deviceAccount("g1", "gtoken", "G");
        LoginManager.deviceAccount("f1", "ftoken");
        AuthApi.deviceAccount("tcode");
        try {
            JallaRenUserCenter uc = bindPage();
            final WebView w = web(uc);
            // The Google result comes back on another task, so poll until the page has been handed
            // a javascript: URL.
            js(uc).startGoogleLogin("");
            waitFor(new Callable<Boolean>() {
                public Boolean call() { return loaded(w).startsWith("javascript:"); }
            });
            assertEquals("javascript:googleUserInfo(\"gtoken\")", loaded(w));
            js(uc).startFacebookLogin("");
            // answer finishes the pending com.facebook.LOGIN start with RESULT_OK and must yield
            // 64206; the token then reaches the page at once.
            assertEquals(64206, answer(uc, "com.facebook.LOGIN", Activity.RESULT_OK));
            assertEquals("javascript:facebookUserInfo(\"ftoken\")", loaded(w));
            js(uc).startTiktokLogin("");
            // TikTok's result arrives through onNewIntent with the stub's redirect intent; the
            // page gets JSON holding the code, a code_verifier and the tiktokoauthinusercenter
            // marker.
            PrideVelImp.instance().onNewIntent(AuthApi.redirect);
            String bind = loaded(w);
            assertTrue(bind, bind.startsWith("javascript:tiktokUserInfo(\"{\\\"code\\\":\\\"tcode\\\",\\\"code_verifier\\\":"));
            assertTrue(bind, bind.contains("tiktokoauthinusercenter"));
        } finally {
            GoogleSignIn.deviceAccount(null, null, null);
            LoginManager.deviceAccount(null, null);
            AuthApi.deviceAccount(null);
        }
    }

    private boolean whole(Bitmap b) {
        // Samples the pixel at half width and three-quarter height and masks off alpha; for a 96
        // by 96 image that is (48, 72), and any non-black RGB counts as whole.
        return b != null && (b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4) & 0xFFFFFF) != 0;
    }

    private int pixel(ImageView ball) {
        // Reads RGB at (48, 10), dropping alpha, so the normal and red-point images can be
        // compared as plain colours.
        return ((BitmapDrawable) ball.getDrawable()).getBitmap().getPixel(48, 10) & 0xFFFFFF;
    }

    private void touch(View v, int action, float y) {
        // Down time and event time are both 0 and x is fixed at 5; only the action and y vary
        // between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    @Test
    public void floatBallSwitchesImageOpensUserCenterAndHides() {
        initSdk();
        final PrideVelImp imp = PrideVelImp.instance();
        waitFor(new Callable<Boolean>() {
            // Init downloads the images again over the copies earlier runs left: wait until both are whole.
            public Boolean call() { return whole(imp.getJallaRenNormalFloat()) && whole(imp.getJallaRenNotBindFloat()); }
        });
        imp.showUserCenterImp("T7");
        Dialog ball = latestDialog();
        assertTrue(ball instanceof JallaRenFloatDialog && ball.isShowing());
        ImageView button = view(ball.getWindow().getDecorView(), "jallaren_floatButton");
        assertEquals(0xFF8800, pixel(button));
        imp.setFloatRedPointImp();
        assertEquals(0x999999, pixel(button));
        imp.setFloatNormalImp();
        assertEquals(0xFF8800, pixel(button));
        // A down and an up with no move in between count as a tap, which starts the user center on
        // the tabs page with the shown token.
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_UP, 5);
        Intent center = waitForStarted(host);
        assertEquals("T7 tabs", center.getStringExtra("accessToken") + " " + center.getStringExtra("page"));
        imp.hideUserCenterImp();
        assertFalse(ball.isShowing());
        imp.showUserCenterImp("T8");
        ball = latestDialog();
        // Five pixels above the screen's bottom edge; dragging the ball there hides it instead of
        // opening a page.
        float bottom = host.getResources().getDisplayMetrics().heightPixels - 5;
        button = view(ball.getWindow().getDecorView(), "jallaren_floatButton");
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_MOVE, bottom);
        touch(button, MotionEvent.ACTION_UP, bottom);
        assertFalse(ball.isShowing());
        Intent next = shadowOf(host).getNextStartedActivity();
        // Accepts either no start at all or one with no component, so no user center activity was
        // started by the drag.
        assertTrue(next == null || next.getComponent() == null);
    }

    @Test
    public void floatBallOffShowsNothing() {
        // With is_ball off, showUserCenterImp shows no dialog, so latestDialog stays null.
        initSdk("is_ball", false);
        PrideVelImp.instance().showUserCenterImp("T");
        assertNull(latestDialog());
    }
}
