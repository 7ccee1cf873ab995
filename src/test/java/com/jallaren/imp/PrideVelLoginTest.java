/*
 * Drives the SDK's auto-login, guest login and logout through PrideVelImp under Robolectric,
 * checking the events the game receives, the dialogs shown and the activities started.
 * ShadowDialog's shown list and the events list only grow during a test. So each test records
 * their sizes before an action and then waits only for what appears after that point.
 * waitForDialog, shown and eventAfter wrap the inherited waitFor polling, and the tests read views
 * through the inherited view and tap helpers.
 */
package com.jallaren.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.AccountTestBase;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.views.JallaRenAutoLoginView;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenLoginToast;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Login entry, guest login and logout, from PrideVelImp as the game calls them. */
public class PrideVelLoginTest extends AccountTestBase {

    /** Waits for a showing dialog of the class among those shown from index "from" on. */
    private Dialog waitForDialog(final Class<?> cls, final int from) {
        // A one-element array lets the anonymous Callable store its match, because a local
        // captured by an inner class must be effectively final.
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // Starting at from skips dialogs shown before the action under test. The found
                // check stops the scan at the first match.
                for (int i = from; i < shown.size() && found[0] == null; i++) {
                    // Only a dialog still showing counts, so an earlier dismissed instance of the
                    // same class is never returned.
                    if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) found[0] = shown.get(i);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Taken before an action and passed as the from index to waitForDialog.
     */
    private int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Waits until events holds more than after entries and returns the newest one. For example,
     * with after = 3 it returns events.get(3), or a later entry if several have arrived.
     */
    private String eventAfter(int after) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return events.size() > after; }
        });
        return events.get(events.size() - 1);
    }

    @Test
    public void firstLoginCountsDownAndLogsInWithTheLastAccountOrSwitches() {
        initSdk();
        // Two accounts are logged in, older first, so last is the most recent login and the one
        // the auto-login view must offer.
        String older = register("secret1");
        String last = register("secret2");
        login(older, "secret1");
        login(last, "secret2");
        // Snapshots of the event count and dialog count; only what comes after them belongs to
        // this loginImp call.
        int n = events.size(), d = shown();
        PrideVelImp.instance().loginImp();
        Dialog auto = waitForDialog(JallaRenAutoLoginView.class, d);
        assertTrue(((TextView) view(auto.getWindow().getDecorView(), "jallaren_auto_login_account")).getText().toString().contains(last));
        // Advances the main looper's clock by four seconds so the auto-login view's countdown can
        // run out without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String login = eventAfter(n);
        // The game's event has the form "onLoginSuccess <userid> <accessToken>", matching the
        // status the SDK now holds.
        assertEquals("onLoginSuccess " + JallaRenStatus.instance().userid + " " + JallaRenStatus.instance().accessToken, login);
        assertEquals(last, JallaRenStatus.instance().username);
        assertFalse(auto.isShowing());
        // After the login, a login toast dialog is expected among the dialogs shown since d.
        waitForDialog(JallaRenLoginToast.class, d);

        // A fresh dialog snapshot is taken so the second auto-login dialog is not confused with
        // the first one, which is dismissed.
        d = shown();
        PrideVelImp.instance().loginImp();
        Dialog second = waitForDialog(JallaRenAutoLoginView.class, d);
        // Tapping switch must close the dialog at once and start the default login view instead of
        // logging in.
        tap(view(second.getWindow().getDecorView(), "jallaren_auto_login_switch"));
        assertFalse(second.isShowing());
        assertEquals(JallaRenDefaultLoginView.class.getName(), waitForStarted(host).getComponent().getClassName());
        // Runs the same four seconds that ended the first countdown. The dismissed dialog's label
        // must then not read jallaren_auto_login_msg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView countdown = view(second.getWindow().getDecorView(), "jallaren_auto_login_tv");
        assertFalse(countdown.getText().toString().equals(string("jallaren_auto_login_msg")));
    }

    @Test
    public void autoLoginWithAPasswordChangedElsewhereShowsTheServerMessageAndOpensTheLoginView() {
        initSdk();
        String name = register("secret1");
        login(name, "secret1");
        final String[] changed = new String[1];
        // Changes the password through the controller, so the credentials saved by the earlier
        // login no longer match the server.
        JallaRenLoginController.instance().starChangePwdCtrl(host, name, "secret1", "secret2", "secret2", new JallaRenCommonCallBack() {
            public void onSuccess(JSONObject data) { changed[0] = "ok"; }
            public void onFailed(String code, String message, String detail) { changed[0] = message; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return changed[0] != null; }
        });
        assertEquals("ok", changed[0]);
        // n is used at the end to prove that no login event reached the game.
        int n = events.size(), d = shown();
        PrideVelImp.instance().loginImp();
        Dialog auto = waitForDialog(JallaRenAutoLoginView.class, d);
        // Once the countdown ends, the failed auto-login must close the dialog, start the login
        // view and toast the server's own message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(JallaRenDefaultLoginView.class.getName(), waitForStarted(host).getComponent().getClassName());
        assertFalse(auto.isShowing());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(n, events.size());
    }

    @Test
    public void noLocalAccountAndRegistrationClosedLogsInAsANewGuest() {
        // The is_register false override is the only setup, so no local account exists and
        // loginImp takes the guest path.
        initSdk("is_register", false);
        PrideVelImp.instance().loginImp();
        // The photo prompt comes first; its message is jallaren_photo_tips formatted with the app
        // name.
        AlertDialog prompt = (AlertDialog) waitForDialog(AlertDialog.class, 0);
        assertEquals(String.format(string("jallaren_photo_tips"), JallaRenAppInfo.getAppName(host)),
                shadowOf(prompt).getMessage().toString());
        // The positive answer saves the account picture: the toast joins the register and
        // picture-saved strings, and a row is inserted into MediaStore's external images.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String login = waitForEvent("onLoginSuccess");
        assertTrue(JallaRenStatus.instance().username.startsWith("guest"));
        assertEquals("onLoginSuccess " + JallaRenStatus.instance().userid + " " + JallaRenStatus.instance().accessToken, login);
        assertEquals(string("jallaren_register") + string("jallaren_pic_save_success"), ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(host.getContentResolver()).getInsertStatements().get(0).getUri());
        // The new guest is also stored as the first local account.
        assertEquals(JallaRenStatus.instance().username, JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getUserName());
    }

    /**
     * Scans the login type list's direct children for the item labelled jallaren_user_tourist and
     * taps the first match. If no child matches, an AssertionError fails the test.
     */
    private void tapGuestButton(JallaRenDefaultLoginView v) {
        ViewGroup types = view(v.getWindow().getDecorView(), "default_login_recyclerview");
        for (int i = 0; i < types.getChildCount(); i++) {
            View item = types.getChildAt(i);
            if (string("jallaren_user_tourist").equals(((TextView) view(item, "jallaren_login_type_item_tv")).getText().toString())) {
                tap(item);
                return;
            }
        }
        throw new AssertionError("no guest button");
    }

    @Test
    public void guestButtonAsksOnceThenTheKnownGuestLogsInWithoutPrompt() {
        initSdk();
        JallaRenDefaultLoginView v = launch(JallaRenDefaultLoginView.class, new Intent(host, JallaRenDefaultLoginView.class));
        tapGuestButton(v);
        AlertDialog prompt = (AlertDialog) waitForDialog(AlertDialog.class, 0);
        // The negative answer skips saving the picture, which the empty insert list below
        // confirms.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String first = waitForEvent("onLoginSuccess");
        assertTrue(v.isFinishing());
        assertTrue(shadowOf(host.getContentResolver()).getInsertStatements().isEmpty());

        // The second guest login is matched by event count, because no new prompt is expected to
        // wait on.
        int n = events.size();
        JallaRenDefaultLoginView again = launch(JallaRenDefaultLoginView.class, new Intent(host, JallaRenDefaultLoginView.class));
        tapGuestButton(again);
        String second = eventAfter(n);
        // The latest alert dialog is still the first prompt, so a guest already known on the
        // device logs in without being asked again.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // Index 1 of the split event is the user id; equal ids mean the same guest account was
        // reused.
        assertEquals(first.split(" ")[1], second.split(" ")[1]);
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutHidesTheBallLogsOutCustomerServiceAndNextLoginOpensTheLoginView() {
        initSdk();
        String name = register("secret1");
        login(name, "secret1");
        // Opening the user center shows the floating ball dialog that logout must hide.
        PrideVelImp.instance().showUserCenterImp(JallaRenStatus.instance().accessToken);
        Dialog ball = waitForDialog(JallaRenFloatDialog.class, 0);
        // Clears the recorded AIHelp calls so the check below sees only calls made by logout.
        AIHelpSupport.calls.clear();
        PrideVelImp.instance().logoutImp();
        idle();
        assertEquals("onLogoutSuccess", events.get(events.size() - 1));
        assertFalse(ball.isShowing());
        assertTrue(AIHelpSupport.calls.contains("logout"));
        // After logout, loginImp goes straight to the default login view; no auto-login dialog
        // appears anywhere in the shown list.
        PrideVelImp.instance().loginImp();
        assertEquals(JallaRenDefaultLoginView.class.getName(), waitForStarted(host).getComponent().getClassName());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof JallaRenAutoLoginView);
    }
}
