/*
 * Tests third-party logins chosen from the login-type grid of JallaRenDefaultLoginView: Google
 * through the account picker and through the sign-in intent, Facebook, Naver, TikTok, and the
 * network error each shows when the server is down. Each test sets a device account through static
 * calls on GoogleSignIn, LoginManager, NidOAuth or AuthApi, opens the view with openLoginView and
 * a login_type list, and taps a grid position with tapType. SdkTestBase.loggedIn then refuses the
 * photo prompt and waits for onLoginSuccess. sent() checks the server's request log for the token
 * or code each login request carried. clearDeviceAccounts resets that static state after every
 * test.
 */
package com.jallaren.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.credentials.CredentialManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jallaren.SdkTestBase;
import com.jallaren.imp.PrideVelImp;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.navercorp.nid.NidOAuth;
import com.tiktok.open.sdk.auth.AuthApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.PrideVelServer;

/** Google, Facebook, Naver and TikTok logins from the login view's login-type grid. */
public class JallaRenThirdLoginTest extends SdkTestBase {
    /**
     * nanoTime makes each test's ids and tokens new to the server.
     */
    private final String id = "u" + System.nanoTime();

    @After
    public void clearDeviceAccounts() {
        GoogleSignIn.deviceAccount(null, null, null);
        CredentialManager.available = true;
        LoginManager.deviceAccount(null, null);
        NidOAuth.deviceAccount(null);
        AuthApi.deviceAccount(null);
        AuthApi.redirect = null;
    }

    @Test
    public void googlePickerAccountIsVerifiedAndLogsIn() {
        GoogleSignIn.deviceAccount(id, "", "Player"); // an account whose token the server refuses
        // Grid positions follow the login_type order: here position 0 is Google and 1 is Facebook.
        Activity view = openLoginView("1,3");
        tapType(view, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "no google token".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused token shows the server's toast and leaves the login view open.
        assertFalse(view.isFinishing());

        GoogleSignIn.deviceAccount(id, "gtoken-" + id, "Player");
        tapType(view, 0);
        loggedIn(view);
        // Matches the parameter anywhere in a googleLogin request.
        assertTrue(sent("googleLogin", "id_token=gtoken-" + id));

        // a returning Google player logs in again without the photo prompt
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog is unchanged after the second login, so no new photo prompt was
        // shown.
        googleLoginAfterLogout();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedPickerFallsBackToSignInIntent() {
        Activity view = openLoginView("1");
        // no account on the device: the picker is cancelled, then the user backs out of the sign-in intent
        ShadowActivity.IntentForResult asked = signInIntent(view);
        // The Google sign-in intent is started with request code 51.
        assertEquals(51, asked.requestCode);
        shadowOf(view).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled result gives the login-failed toast and no onLoginSuccess.
        assertEquals(string("jallaren_loginfailed_toast"), ShadowToast.getTextOfLatestToast());
        assertFalse(events.toString().contains("onLoginSuccess"));

        // With CredentialManager unavailable the tap falls back to the sign-in intent again, and
        // this time the device account answers RESULT_OK.
        CredentialManager.available = false;
        GoogleSignIn.deviceAccount(id, "gtoken-" + id, "Player");
        asked = signInIntent(view);
        assertEquals(51, asked.requestCode);
        shadowOf(view).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        loggedIn(view);

        // the next fallback still finds that account signed in (sign-out completes later): it is verified and logs in
        googleLoginAfterLogout();
    }

    @Test
    public void verifyWithoutServerAnswerShowsNetworkError() throws Exception {
        GoogleSignIn.deviceAccount(id, "gtoken-" + id, "Player");
        NidOAuth.deviceAccount("nvtoken-" + id);
        AuthApi.deviceAccount("ttcode-" + id);
        Activity view = openLoginView("1,6,7");
        // Stopped only after the view is open, so only the verify requests go unanswered; finally
        // restarts it for later tests.
        PrideVelServer.stop();
        try {
            // With "1,6,7", positions 0, 1 and 2 are Google, Naver and TikTok.
            for (int type = 0; type < 3; type++) {
                // Cleared so each wait sees this type's toast, not the previous one.
                ShadowToast.reset();
                tapType(view, type);
                // TikTok needs its redirect forwarded before it sends a verify request.
                if (type == 2) PrideVelImp.instance().onNewIntent(AuthApi.redirect);
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return string("jallaren_error_net").equals(ShadowToast.getTextOfLatestToast());
                    }
                });
            }
        } finally {
            PrideVelServer.start(PrideVelServer.PORT);
        }
        assertFalse(view.isFinishing());
    }

    @Test
    public void facebookDeviceAccountLogsIn() {
        LoginManager.deviceAccount(id, "fbtoken-" + id);
        Activity view = openLoginView("1,3");
        tapType(view, 1);
        assertFalse(sent("facebookLogin", "access_token=fbtoken-" + id)); // only the forwarded result finishes it
        // The Facebook login activity uses request code 64206; answering it with RESULT_OK lets
        // the login finish.
        assertEquals(64206, answer(view, "com.facebook.LOGIN", Activity.RESULT_OK));
        loggedIn(view);
        assertTrue(sent("facebookLogin", "access_token=fbtoken-" + id));
    }

    @Test
    public void naverDeviceAccountLogsIn() {
        NidOAuth.deviceAccount("nvtoken-" + id);
        Activity view = openLoginView("6");
        tapType(view, 0);
        loggedIn(view);
        assertTrue(sent("naverLogin", "access_token=nvtoken-" + id));
    }

    @Test
    public void tiktokRedirectCodeIsExchangedAndBackOutFails() {
        Activity view = openLoginView("7");
        tapType(view, 0); // no TikTok account: the redirect carries an error
        PrideVelImp.instance().onNewIntent(AuthApi.redirect);
        idle();
        // A redirect without a code shows "AuthCode isEmpty" and no login follows.
        assertEquals("AuthCode isEmpty", ShadowToast.getTextOfLatestToast());

        AuthApi.deviceAccount("ttcode-" + id);
        tapType(view, 0);
        PrideVelImp.instance().onNewIntent(AuthApi.redirect);
        loggedIn(view);
        assertTrue(sent("tiktokLogin", "code=ttcode-" + id));
    }

    /** Logs out, opens the login view again and taps Google: a second login follows. */
    private void googleLoginAfterLogout() {
        PrideVelImp.instance().logoutImp();
        PrideVelImp.instance().loginImp();
        // After logout, loginImp starts a new login view from host, launched here as the system
        // would.
        Activity view = launch(JallaRenDefaultLoginView.class, waitForStarted(host));
        tapType(view, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three pieces mean two onLoginSuccess events: the first login and this one.
                return events.toString().split("onLoginSuccess").length == 3;
            }
        });
        assertTrue(view.isFinishing());
    }

    private Activity openLoginView(String loginTypes) {
        // The login_type override holds for this init only.
        initSdk("login_type", loginTypes);
        PrideVelImp.instance().loginImp();
        Intent intent = waitForStarted(host);
        assertEquals(JallaRenDefaultLoginView.class.getName(), intent.getComponent().getClassName());
        return launch(JallaRenDefaultLoginView.class, intent);
    }

    /**
     * True if any request on the path contains param as a substring.
     */
    private boolean sent(String path, String param) {
        for (String r : PrideVelServer.received.toArray(new String[0])) {
            if (r.startsWith(path + "?") && r.contains(param)) return true;
        }
        return false;
    }

    private void tapType(Activity view, int position) {
        RecyclerView grid = view(view.getWindow().getDecorView(), "default_login_recyclerview");
        // The view holder is looked up by adapter position.
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps Google and returns the sign-in intent the login then starts for a result. */
    private ShadowActivity.IntentForResult signInIntent(final Activity view) {
        while (shadowOf(view).getNextStartedActivityForResult() != null) {
            // drops the earlier starts (the login view itself, the notification permission)
        }
        // Polled afterwards, because the sign-in intent can start only after background work.
        tapType(view, 0);
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(view).getNextStartedActivityForResult();
                return found[0] != null;
            }
        });
        return found[0];
    }
}
