/*
 * Exercises PrideVelImp calls that feed outside services: login tracking and role uploads to the
 * test server, the official web link, custom events sent to AppsFlyer, Firebase and Facebook app
 * events, AIHelp, a Facebook share whose result the game forwards, and the VIP form dialog. The
 * SDKs are observed through static lists such as events, calls and shared. Uploads are found in
 * PrideVelServer.received and replayed to the server with answer to check that it accepts them.
 * Callback outcomes go to results in arrival order.
 */
package com.jallaren.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallaren.AccountTestBase;
import com.jallaren.controller.JallaRenShuShuCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.utils.PrideVelConstants;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFaceDialog;
import com.jallaren.views.JallaRenVIPInfoDialog;

import cn.thinkingdata.analytics.TDAnalytics;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.PrideVelServer;

/** Role uploads, official web, ThinkingData, custom events, AiHelp, share and
 *  its forwarded result, VIP form. */
public class PrideVelRoleAndServicesTest extends AccountTestBase {
    private final List<String> results = new ArrayList<String>();

    /**
     * Returns the newest element; it throws on an empty list.
     */
    private <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The upload the server received on path for the user, or null. */
    private String sent(String path, String user) {
        // The scan holds the list's lock so the server cannot add to it mid-iteration. The first
        // entry of the form "path?user_id=<user>&..." is returned.
        synchronized (PrideVelServer.received) {
            for (String r : PrideVelServer.received) if (r.startsWith(path + "?user_id=" + user + "&")) return r;
        }
        return null;
    }

    /** The server's answer to a request it received, sent again. */
    private String answer(String received) throws Exception {
        // The received entry must contain '?'. The part before it is appended to the API URL as
        // the path, and the rest is posted as the body. For example, "roleLogin?user_id=7&..."
        // posts "user_id=7&..." to API_URL/roleLogin.
        int q = received.indexOf('?');
        HttpURLConnection c = (HttpURLConnection) new URL(PrideVelConstants.PrideVel_API_URL + "/" + received.substring(0, q)).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(received.substring(q + 1).getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the reply byte by byte until end of stream, then decodes it as UTF-8.
        for (int n; (n = in.read()) != -1; ) out.write(n);
        return out.toString("UTF-8");
    }

    @Test
    public void playerLoginIsTrackedAndRoleUploadsAreSigned() throws Exception {
        initSdk();
        String name = register("secret1");
        View login = launch(JallaRenDefaultLoginView.class, new Intent(host, JallaRenDefaultLoginView.class)).getWindow().getDecorView();
        ((EditText) view(login, "default_login_et_account")).setText(name);
        ((EditText) view(login, "default_login_et_pwd")).setText("secret1");
        // Logging in through the login view, rather than the base helper, also fires the click
        // tracking checked next.
        tap(view(login, "default_login_bt_login"));
        assertTrue(last(TDAnalytics.events).startsWith("click_login null"));
        // AppsFlyer's customer user id must equal ThinkingData's distinct id.
        assertTrue(AppsFlyerLib.events.contains("setCustomerUserId " + TDAnalytics.getDistinctId()));
        // The split event gives user[1] the user id and user[2] the access token.
        final String[] user = waitForEvent("onLoginSuccess").split(" ");
        JallaRenShuShuCtrl.instance().track("enter_game", null);
        // After login, each tracked event carries account set to the user id.
        assertEquals("enter_game null account=" + user[1], last(TDAnalytics.events));
        PrideVelImp imp = PrideVelImp.instance();
        imp.uploadRoleCreateImp(user[1], "r1", "Hero", "1", "s1", "North", "1700000000", null);
        imp.uploadRoleLoginImp(user[1], "r1", "Hero", "1", "s1", "North", "1700000000", "60", "n1", null);
        imp.uploadRoleLevelUpImp(user[1], "r1", "Hero", "2", "s1", "North", "1700000000", null);
        final String[] paths = {"roleCreate", "roleLogin", "roleLevelUp"};
        // Waits for all three uploads, and also for the face dialog that follows the role login.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String p : paths) if (sent(p, user[1]) == null) return false;
                return last(ShadowDialog.getShownDialogs()) instanceof JallaRenFaceDialog; // type 2 after the role login
            }
        });
        // Each replayed request must get the success body back, so the recorded parameters pass
        // the server's checks.
        for (String p : paths) assertEquals(p, "{\"status\":true,\"message\":\"success\"}", answer(sent(p, user[1])));
        // The roleLogin upload carries the "60" and "n1" arguments as role_time and npeids.
        assertTrue(sent("roleLogin", user[1]).contains("&role_time=60&npeids=n1&"));
        imp.openOfficialWebImp(host, "https://game.example.org/home");
        // The official web link gains the token, the app id and the server and role ids from the
        // uploads made above.
        assertEquals("https://game.example.org/home?token=" + user[2] + "&appId=1001&serverId=s1&roleId=r1",
                shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void customEventsAndHelpReachTheirServices() throws Exception {
        initSdk();
        PrideVelImp imp = PrideVelImp.instance();
        // event_name becomes the event's name and the remaining keys its parameters, so every
        // service records "level_clear {level=7}".
        imp.customEvent(host, new JSONObject().put("event_name", "level_clear").put("level", "7"));
        assertEquals("level_clear {level=7}", last(AppsFlyerLib.events));
        assertEquals("level_clear {level=7}", last(FirebaseAnalytics.events));
        assertEquals("level_clear {level=7}", last(AppEventsLogger.events));
        imp.showAIHelperViewImp();
        assertEquals("show", last(AIHelpSupport.calls));
    }

    @Test
    public void facebookShareEndsOnlyWithTheResultTheGameForwards() {
        initSdk();
        String link = "https://game.example.org/invite";
        JallaRenShareCallBack cb = new JallaRenShareCallBack() {
            public void onSuccess(String postId) { results.add("shared " + postId); }
            public void onFailed(String code, String message, String detail) { results.add(message); }
        };
        // A device Facebook account makes the share succeed; the finally block removes it, even on
        // failure, for the cancel case below.
        LoginManager.deviceAccount("f1", "ftoken");
        try {
            PrideVelImp.instance().fbShareImp(host, link, cb);
            idle();
            // A result with another request code must not end the share.
            PrideVelImp.instance().onActivityResultImp(1001, Activity.RESULT_OK, new Intent()); // the pay manager's, not the share's
            assertTrue(results.isEmpty());
            assertEquals(42, answer(host, "com.facebook.SHARE", Activity.RESULT_OK)); // the game's Activity forwards it
            // Only the result forwarded through the host activity completes the share, with a post
            // id beginning "post_".
            assertTrue(results.toString(), results.get(0).startsWith("shared post_"));
            assertEquals(link, last(ShareDialog.shared));
        } finally {
            LoginManager.deviceAccount(null, null);
        }
        // Without a device account, the forwarded result ends the share as "cancel".
        PrideVelImp.instance().fbShareImp(host, link, cb);
        idle();
        answer(host, "com.facebook.SHARE", Activity.RESULT_OK);
        assertEquals("cancel", results.get(1));
    }

    @Test
    public void vipFormCarriesTheRoleAndReportsTheUpload() {
        initSdk();
        Dialog vip = new JallaRenVIPInfoDialog(host, "T5", "s1", "North", "r1", "Hero", "9", "3", "120", new JallaRenCommonCallBack() {
            public void onSuccess(JSONObject data) { results.add("uploaded"); }
            public void onFailed(String code, String message, String detail) { results.add(message); }
        });
        vip.show();
        WebView web = view(vip.getWindow().getDecorView(), "vip_info_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL starts with the VIP form path, the token and a language parameter; the role
        // values follow in constructor order at the end.
        assertTrue(url, url.startsWith(PrideVelConstants.PrideVel_USERCENTER_URL + "/vipfrom?access_token=T5&language="));
        assertTrue(url, url.endsWith("&server_id=s1&server_name=North&role_id=r1&role_name=Hero&role_level=9&vip_level=3&score=120"));
        // The dialog registers itself as the "android" JavaScript interface, so the page's calls
        // reach uploadSuccess and closeWebView on it.
        JallaRenVIPInfoDialog bridge = (JallaRenVIPInfoDialog) shadowOf(web).getJavascriptInterface("android");
        bridge.uploadSuccess("{\"ok\":1}");
        assertEquals("[uploaded]", results.toString());
        bridge.closeWebView("");
        assertFalse(vip.isShowing());
    }

    @Test
    public void vipFormKeepsNamesWithSpacesAndSigns() {
        initSdk();
        Dialog vip = new JallaRenVIPInfoDialog(host, "T5", "s1", "North 2", "r1", "Tom & Jerry #1", "9", "3", "120", null);
        vip.show();
        Uri url = Uri.parse(shadowOf((WebView) view(vip.getWindow().getDecorView(), "vip_info_webview")).getLastLoadedUrl());
        assertEquals("North 2", url.getQueryParameter("server_name"));
        assertEquals("Tom & Jerry #1", url.getQueryParameter("role_name"));
        assertEquals("120", url.getQueryParameter("score"));
    }
}
