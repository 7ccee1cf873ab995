/*
 * Drives the register and change-password dialogs opened from JallaRenDefaultLoginView, the
 * Vietnam identity activity and the agreement dialogs against the PrideVelServer test server. A
 * test may replace the server's init config through init, and restoreConfig puts the saved config
 * back after every test. The fields login, dialog and root hold the current login view, the dialog
 * it opened and that dialog's decor view. set writes to the login view for ids starting "default_"
 * and to root otherwise. Email, picture and SMS codes are read from the server's maps, just as a
 * player would read them from mail or the screen.
 */
package com.jallaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.AccountTestBase;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.model.JallaRenStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import server.PrideVelServer;

/** Register, change password (both from the login view), identity screen, agreement pages. */
public class JallaRenAccountDialogsTest extends AccountTestBase {
    /**
     * Captured when the test instance is built, before any init replaces the config, so
     * restoreConfig can return to it.
     */
    private final JSONObject saved = PrideVelServer.initConfig;
    private JallaRenDefaultLoginView login;
    private Dialog dialog;
    private View root;

    @After
    public void restoreConfig() {
        PrideVelServer.initConfig = saved;
    }

    /** Inits with the server's config changed (key, value, ...). */
    private void init(Object... kv) throws Exception {
        // Copies through its JSON text so the puts below leave saved unchanged. kv alternates key
        // and value; for example, init("is_email", false) puts is_email=false, and an odd-length
        // kv throws.
        PrideVelServer.initConfig = new JSONObject(saved.toString());
        for (int i = 0; i < kv.length; i += 2) PrideVelServer.initConfig.put((String) kv[i], kv[i + 1]);
        initSdk();
    }

    /** Opens the login view and taps one of its views; root becomes the dialog that opens. */
    private Dialog openFromLogin(String id) {
        login = launch(JallaRenDefaultLoginView.class, new Intent(host, JallaRenDefaultLoginView.class));
        tap(view(login.getWindow().getDecorView(), id));
        // latestDialog must return the dialog the tap opened; dialog and root then serve later set
        // and view calls.
        root = (dialog = latestDialog()).getWindow().getDecorView();
        return dialog;
    }

    private void set(String id, String text) {
        ((EditText) view(id.startsWith("default_") ? login.getWindow().getDecorView() : root, id)).setText(text);
    }

    private void waitFor(final Map<String, String> codes, final String key) {
        waitFor(new Callable<Boolean>() {
            // A null key stands for the uuid of the newest picture code, computed again at each
            // poll, because a refresh changes it.
            public Boolean call() { return codes.containsKey(key == null ? lastUuid() : key); }
        });
    }

    private void waitForFinishing(final Activity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        });
    }

    private void toast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
        });
    }

    private void register(String kind, String name, String pwd1, String pwd2, boolean tick) {
        // kind picks the dialog's ids; for example, "email" gives
        // "jallaren_email_register_view_et_user". tick taps the checkbox once, which toggles it.
        String p = "jallaren_" + kind + "_register_";
        set(p + "view_et_user", name);
        set(p + "view_et_pwd1", pwd1);
        set(p + "view_et_pwd2", pwd2);
        if (tick) tap(view(root, p + "checkbox"));
        tap(view(root, p + "view_bt_register"));
    }

    /** The player answers the photo prompt; the login view then logs the new account in and closes. */
    private void photoPromptThenLogIn(int button, String name) {
        // The prompt is an AlertDialog about saving the account picture; button chooses the answer
        // before the login view logs in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return latestDialog() instanceof AlertDialog; }
        });
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        waitForEvent("onLoginSuccess");
        assertEquals(name, JallaRenStatus.instance().username);
        assertTrue(login.isFinishing());
    }

    /** The uuid of the last picture code the dialog fetched. */
    private String lastUuid() {
        // Walks a snapshot array of the received list and keeps the text after "uuid=" from the
        // last "codeImage?" request; 5 is the length of "uuid=". It returns "" when no picture
        // code was fetched.
        String uuid = "";
        for (String r : PrideVelServer.received.toArray(new String[0])) uuid = r.startsWith("codeImage?") ? r.substring(r.indexOf("uuid=") + 5) : uuid;
        return uuid;
    }

    @Test
    public void emailRegisterWithEmailAndPictureCodesLogsIn() throws Exception {
        // is_captcha "1" adds the picture code to email registration.
        init("is_captcha", "1");
        assertTrue(openFromLogin("default_login_bt_register") instanceof JallaRenEmailRegisterDialog);
        final String email = "e" + System.nanoTime() + "@mail.test";
        set("jallaren_email_register_view_et_user", email);
        tap(view(root, "jallaren_email_register_tv_send_code"));
        // The email code is sent first; the picture code image is then awaited before the form is
        // filled.
        toast(string("jallaren_code_email_tips"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ((ImageView) view(root, "jallaren_email_register_view_piccode_iv")).getDrawable() != null; }
        });
        set("jallaren_email_register_view_et_piccode", "x");
        set("jallaren_email_register_view_et_code", PrideVelServer.emailCodes.get(email));
        // The right email code with a wrong picture code must fail on the picture code.
        register("email", email, "secret1", "secret1", true);
        toast("wrong or used picture code");
        set("jallaren_email_register_view_et_code", "x");
        set("jallaren_email_register_view_et_piccode", PrideVelServer.picCodes.get(lastUuid()));
        tap(view(root, "jallaren_email_register_view_bt_register"));
        // A right picture code with a wrong email code fails too, and the picture code is then
        // treated as used. The refresh fetches a new one under a new uuid.
        toast("wrong or used email code");
        tap(view(root, "jallaren_email_register_view_refresh_iv"));
        waitFor(PrideVelServer.picCodes, null);
        set("jallaren_email_register_view_et_piccode", PrideVelServer.picCodes.get(lastUuid()));
        set("jallaren_email_register_view_et_code", PrideVelServer.emailCodes.get(email));
        tap(view(root, "jallaren_email_register_view_bt_register"));
        // The negative answer skips saving the picture, and the new email account still logs in.
        photoPromptThenLogIn(AlertDialog.BUTTON_NEGATIVE, email);
    }

    @Test
    public void withoutEmailCodesAnEmailNameRegistersWithoutCode() throws Exception {
        // With is_email off the normal dialog opens, and an email-shaped name registers without
        // any code.
        init("is_email", false);
        assertTrue(openFromLogin("default_login_bt_register") instanceof JallaRenNormalRegisterDialog);
        String email = "n" + System.nanoTime() + "@mail.test";
        register("normal", email, "secret1", "secret1", true);
        photoPromptThenLogIn(AlertDialog.BUTTON_POSITIVE, email);
    }

    @Test
    public void userNameRegisterFollowsItsRulesThenLogsIn() throws Exception {
        init("is_email", false);
        String taken = register("secret1");
        // Each row holds name, password, repeated password and the key of the expected message.
        // The rows cover an empty name, an empty password, mismatched passwords, an underscore, a
        // five-character name and a five-character password.
        String[][] cases = {{"", "secret1", "secret1", "jallaren_no_account"}, {"abcdef1", "", "secret1", "jallaren_no_password"},
                {"abcdef1", "secret1", "secret2", "jallaren_password_diff"}, {"abc_def1", "secret1", "secret1", "jallaren_username_have_wrong_element"},
                {"abcd1", "secret1", "secret1", "jallaren_username_length_too_short"}, {"abcdef1", "12345", "12345", "jallaren_password_length_too_short"}};
        for (String[] c : cases) {
            // The four-argument register overload returns the message the attempt produced.
            assertEquals(string(c[3]), register(c[0], c[1], c[2], true));
        }
        assertEquals(string("jallaren_policy_disagreed_tips"), register("abcdef1", "secret1", "secret1", false));
        assertEquals("user name already taken", register(taken, "secret1", "secret1", true));
        // None of the failed attempts sent a login event to the game.
        assertEquals("[onInitSuccess]", events.toString());
        String name = register("secret1");
        login(name, "secret1");
        waitForEvent("onLoginSuccess");
        assertEquals(name, JallaRenStatus.instance().username);
    }

    @Test
    public void agreementTextsOfBothRegisterDialogsOpenTheAgreementPages() throws Exception {
        init();
        for (String kind : new String[]{"email", "normal"}) {
            openFromLogin("default_login_bt_register");
            TextView text = view(root, "jallaren_" + kind + "_register_agree_text");
            for (String page : new String[]{"user_agreement", "privacy_policy"}) {
                String title = string("jallaren_" + page);
                Spanned s = (Spanned) text.getText();
                // Finds the ClickableSpan over the first character of the title in the agreement
                // text and clicks it.
                s.getSpans(s.toString().indexOf(title), s.toString().indexOf(title) + 1, ClickableSpan.class)[0].onClick(text);
                idle();
                View r = latestDialog().getWindow().getDecorView();
                assertTrue(latestDialog() instanceof JallaRenWebXieYiDialog && latestDialog().isShowing());
                assertEquals(title, ((TextView) view(r, "jallaren_web_xieyi_dialog_title")).getText().toString());
                // The agreement page loads the URL the init config gives for that page.
                assertEquals(saved.getString(page), shadowOf((WebView) view(r, "jallaren_web_xieyi_dialog_webview")).getLastLoadedUrl());
                tap(view(r, "jallaren_web_xieyi_dialog_bt_close"));
                assertFalse(latestDialog().isShowing());
            }
            // Turning email auth off makes the next openFromLogin open the normal register dialog
            // for the second kind.
            JallaRenStatus.instance().isOpenEmailCodeAuth = false; // as an init with is_email off leaves it
        }
    }

    /** Submits the new password: the dialog closes, the login view forgets the old one. */
    private void submitChange() {
        // On success the dialog closes, and the login view's password field is cleared.
        tap(view(root, "jallaren_change_pwd_bt_submit"));
        toast(string("jallaren_change_pwd_success"));
        assertFalse(dialog.isShowing());
        assertEquals("", ((EditText) view(login.getWindow().getDecorView(), "default_login_et_pwd")).getText().toString());
    }

    /**
     * The old password must now fail with the server's message, and only the new one closes the
     * login view.
     */
    private void onlyNewPasswordLogsIn() {
        set("default_login_et_pwd", "secret1");
        tap(view(login.getWindow().getDecorView(), "default_login_bt_login"));
        toast("wrong password");
        set("default_login_et_pwd", "secret2");
        tap(view(login.getWindow().getDecorView(), "default_login_bt_login"));
        waitForFinishing(login);
    }

    /**
     * The code field holds either the old password or the email code, depending on how the change
     * is checked.
     */
    private void openChangePwd(String name, String code, String pwd1, String pwd2) {
        openFromLogin("default_login_tv_change_pwd");
        assertTrue(dialog instanceof JallaRenChangePwdDialog);
        set("default_login_et_account", name);
        set("default_login_et_pwd", "secret1");
        set("jallaren_change_pwd_et_user", name);
        set("jallaren_change_pwd_et_code", code);
        set("jallaren_change_pwd_et_newpwd1", pwd1);
        set("jallaren_change_pwd_et_newpwd2", pwd2);
    }

    @Test
    public void changePasswordByOldPassword() throws Exception {
        init("is_email", false);
        String name = register("secret1");
        login(name, "secret1");
        openChangePwd(name, "secret9", "secret2", "secret3");
        tap(view(root, "jallaren_change_pwd_bt_submit"));
        // Mismatched new passwords are refused with a toast before anything is sent.
        assertEquals(string("jallaren_new_password_diff"), ShadowToast.getTextOfLatestToast());
        set("jallaren_change_pwd_et_newpwd2", "secret2");
        tap(view(root, "jallaren_change_pwd_bt_submit"));
        // A wrong old password keeps the dialog open with the server's message.
        toast("wrong password");
        assertTrue(dialog.isShowing());
        set("jallaren_change_pwd_et_code", "secret1");
        submitChange();
        // Right after the change the stored password reads "0"; the next successful login stores
        // "secret2".
        assertEquals("0", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
        onlyNewPasswordLogsIn();
        assertEquals("secret2", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
    }

    @Test
    public void changePasswordByEmailCode() throws Exception {
        init();
        final String email = "c" + System.nanoTime() + "@mail.test";
        final String[] done = new String[1];
        // Presetting the email code lets the controller register the account directly without the
        // dialog.
        PrideVelServer.emailCodes.put(email, "123456");
        JallaRenLoginController.instance().startEmailRegisterCtrl(host, email, "123456", "secret1", "secret1", "", true, new JallaRenRegisterCallBack() {
            public void onSuccess(JSONObject data) { done[0] = "ok"; }
            public void onFailed(String code, String message, String detail) { done[0] = message; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "ok".equals(done[0]); }
        });
        openChangePwd(email, "x", "secret2", "secret2");
        tap(view(root, "jallaren_change_pwd_tv_send_code"));
        toast(string("jallaren_code_email_tips"));
        tap(view(root, "jallaren_change_pwd_bt_submit"));
        // A wrong email code is refused and the dialog stays open.
        toast("wrong or used email code");
        assertTrue(dialog.isShowing());
        set("jallaren_change_pwd_et_code", PrideVelServer.emailCodes.get(email));
        submitChange();
        onlyNewPasswordLogsIn();
    }

    @Test
    public void identityScreenAfterLoginSetsVietnamAuth() throws Exception {
        // is_identity makes a login start the identity screen.
        init("is_identity", true);
        String name = register("secret1");
        login(name, "secret1");
        Intent next = waitForStarted(host);
        assertEquals(JallaRenYueNanSmrzView.class.getName(), next.getComponent().getClassName());
        final JallaRenYueNanSmrzView v = launch(JallaRenYueNanSmrzView.class, next);
        root = v.getWindow().getDecorView();
        tap(view(root, "jallaren_yuenan_smrz_rl_confirm"));
        // Confirming an empty form first asks for the name.
        assertEquals(string("jallaren_enter_name"), ShadowToast.getTextOfLatestToast());
        // "09" plus up to eight digits from nanoTime keeps the phone number different on each run.
        final String phone = "09" + System.nanoTime() % 100000000L;
        set("jallaren_yuenan_smrz_rl_user_et_account", "Nguyen Van A");
        tap(view(root, "jallaren_yuenan_smrz_rl_birthday_bt_birthday"));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from zero, so (1990, 2, 5) is sent as birthday=1990/3/5.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        tap(view(root, "jallaren_yuenan_smrz_rl_user_rb_female"));
        set("jallaren_yuenan_smrz_rl_phone_et_phone", phone);
        set("jallaren_yuenan_smrz_rl_email_et_email", "a@mail.test");
        tap(view(root, "jallaren_yuenan_smrz_rl_code_bt_getcode"));
        waitFor(PrideVelServer.smsCodes, phone);
        set("jallaren_yuenan_smrz_rl_code_et_code", "x");
        tap(view(root, "jallaren_yuenan_smrz_rl_confirm"));
        // A wrong SMS code keeps the screen open with the server's message.
        toast("wrong or used SMS code");
        assertFalse(v.isFinishing());
        String code = PrideVelServer.smsCodes.get(phone);
        set("jallaren_yuenan_smrz_rl_code_et_code", code);
        tap(view(root, "jallaren_yuenan_smrz_rl_confirm"));
        waitForFinishing(v);
        // The request carries the form as entered; tapping female is sent as sex=0.
        assertTrue(PrideVelServer.received.toString().contains("&name=Nguyen Van A&sex=0&birthday=1990/3/5&phone=" + phone + "&code=" + code + "&email=a@mail.test"));
        // Logged in again, now with vietnam_auth: the welcome shows and no identity screen opens.
        final int shown = ShadowDialog.getShownDialogs().size();
        login(name, "secret1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getShownDialogs().size() > shown; }
        });
        // No started intent names a component, so the identity screen was not opened again.
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }
}
