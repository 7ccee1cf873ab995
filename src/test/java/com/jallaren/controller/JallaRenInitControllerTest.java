/*
 * Tests the Korea privacy dialog that JallaRenInitController.koreaPrivacyCheck shows: which
 * checkbox taps let it close, the push flags and push status it saves, and the pushToken uploads
 * the server records afterwards. Each test inits the SDK, then check() shows the dialog and keeps
 * its decor view in root, so tapAll can find the dialog's controls by id suffix. finished counts
 * the callback's finish calls. uploads counts matching requests in PrideVelServer.received, so
 * tests compare against a count taken before the dialog rather than an absolute number.
 */
package com.jallaren.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallaren.SdkTestBase;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.views.JallaRenKoreaPrivacyDialog;
import com.jallaren.views.JallaRenWebXieYiDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.PrideVelServer;

/** Korea privacy check and push-token upload; the agreement pages from its dialog. */
public class JallaRenInitControllerTest extends SdkTestBase {
    /**
     * Incremented by the check callback, so tests can assert 0, 1 or 2 finishes after each step.
     */
    private int finished;
    /**
     * Set by check(); tapAll looks ids up under it, so check() must run before tapAll.
     */
    private View root;

    /**
     * Idles the main looper so the dialog is shown, then returns the newest dialog; if this check
     * shows none, that is the dialog shown earlier, which the second check in
     * privacyDialogOnceThenPushTokenUploads relies on.
     */
    private Dialog check() {
        JallaRenInitController.instance().koreaPrivacyCheck(host, new JallaRenCallBack() {
            public void finish(String info) { finished++; }
        });
        idle();
        root = latestDialog().getWindow().getDecorView();
        return latestDialog();
    }

    private void tapAll(String... ids) {
        // Each id is the part after "jallaren_korea_privacy_"; taps run in the given order.
        for (String id : ids) tap(view(root, "jallaren_korea_privacy_" + id));
    }

    /** Push flags as "yhxy yszc day night" booleans, then the push status. */
    private String saved() {
        // Example: after boxes 1, 2, 4 and agree this builds "true true false true 2".
        String s = "";
        for (String f : new String[]{"yhxy_agree", "yszc_agree", "day_push_agree", "night_push_agree"})
            s += JallaRenInitController.instance().getPushFlag(host, f) + " ";
        return s + JallaRenInitController.instance().getPushStatus(host);
    }

    /** Uploads the server got carrying this push status and this install's push token. */
    private int uploads(int status) {
        int count = 0;
        // The "&" after the token keeps a longer token with this one as its prefix from matching.
        String upload = "pushToken?type=" + status + "&token=" + JallaRenStatus.instance().pushToken + "&";
        // Counts over an array copy of the request log rather than the list itself.
        for (String r : PrideVelServer.received.toArray(new String[0])) count += r.startsWith(upload) ? 1 : 0;
        return count;
    }

    /**
     * Uses ==, so more than n uploads also keeps waiting until waitFor times out.
     */
    private void waitForUploads(final int n, final int status) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return uploads(status) == n; }
        });
    }

    @Test
    public void privacyDialogOnceThenPushTokenUploads() {
        initSdk();
        assertTrue(JallaRenStatus.instance().pushToken.startsWith("fcm-"));
        // Taken after init, so later waits expect before + 1 and before + 2 instead of fixed
        // counts.
        int before = uploads(2);
        Dialog d = check();
        assertTrue(d instanceof JallaRenKoreaPrivacyDialog && d.isShowing());
        // Boxes 1, 2 and 4 plus agree: finish runs once, the dialog closes, and the saved flags
        // read yhxy and yszc true, day push false, night push true, with status 2.
        tapAll("checkbox_1", "checkbox_2", "checkbox_4", "agree");
        assertEquals(1, finished);
        assertFalse(d.isShowing());
        assertEquals("true true false true 2", saved());
        waitForUploads(before + 1, 2);
        // The same latest dialog comes back, so this check shows no new one; it still calls finish
        // and uploads once more with status 2.
        assertSame(d, check());
        assertEquals(2, finished);
        waitForUploads(before + 2, 2);
    }

    @Test
    public void requiredBoxesAllAgreeAndAgreementPages() {
        initSdk();
        int before = uploads(0);
        Dialog d = check();
        // Only box 1 then agree: the toast1 text appears, the dialog stays open and finish is not
        // called.
        tapAll("checkbox_1", "agree");
        assertEquals(string("jallaren_korea_privacy_toast1"), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing() && finished == 0);
        // Each row holds the tip id to tap, the string name of the expected title, and the
        // initConfig URL the web view should load.
        String[][] pages = {{"tip1_3", "jallaren_user_agreement", PrideVelServer.initConfig.optString("user_agreement")},
                {"tip2_3", "jallaren_privacy_policy", PrideVelServer.initConfig.optString("privacy_policy")}};
        for (String[] p : pages) {
            tapAll(p[0]);
            View r = latestDialog().getWindow().getDecorView();
            assertTrue(latestDialog() instanceof JallaRenWebXieYiDialog && latestDialog().isShowing());
            assertEquals(string(p[1]), ((TextView) view(r, "jallaren_web_xieyi_dialog_title")).getText().toString());
            assertEquals(p[2], shadowOf((WebView) view(r, "jallaren_web_xieyi_dialog_webview")).getLastLoadedUrl());
            tap(view(r, "jallaren_web_xieyi_dialog_bt_close"));
            assertFalse(latestDialog().isShowing());
        }
        // The first all_agree tap leaves finish uncalled and the second calls it; all four flags
        // are then true and the push status is 0.
        tapAll("all_agree");
        assertEquals(0, finished);
        tapAll("all_agree");
        assertEquals(1, finished);
        assertEquals("true true true true 0", saved());
        waitForUploads(before + 1, 0);
    }
}
