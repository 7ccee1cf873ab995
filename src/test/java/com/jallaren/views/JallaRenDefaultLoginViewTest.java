/*
 * Robolectric tests of the default account login screen, run through the AccountTestBase helpers.
 * Each test initializes the SDK and registers accounts with those helpers. It then fills the
 * account and password fields, taps login and checks the callback events, toasts and rows in
 * JallaRenUserDBManager. One test writes an account database at the external-storage path before
 * init, so the move into internal storage can be checked.
 */
package com.jallaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.AccountTestBase;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.model.JallaRenStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Account login and the local account list, in JallaRenDefaultLoginView. */
public class JallaRenDefaultLoginViewTest extends AccountTestBase {

    /**
     * Launches a fresh screen from an explicit intent with no extras, so the fields start from
     * whatever accounts are already saved.
     */
    private JallaRenDefaultLoginView open() {
        return launch(JallaRenDefaultLoginView.class, new Intent(host, JallaRenDefaultLoginView.class));
    }

    /**
     * Sets both fields by resource name and taps login without waiting, so callers poll for events
     * or toasts themselves; empty strings go in as-is to reach the empty-field checks.
     */
    private void loginWith(JallaRenDefaultLoginView v, String name, String pwd) {
        ((EditText) view(v.getWindow().getDecorView(), "default_login_et_account")).setText(name);
        ((EditText) view(v.getWindow().getDecorView(), "default_login_et_pwd")).setText(pwd);
        tap(view(v.getWindow().getDecorView(), "default_login_bt_login"));
    }

    @Test
    public void accountLoginSavesAccountAndWelcomes() {
        initSdk();
        String name = register("secret1");
        JallaRenDefaultLoginView v = open();
        loginWith(v, name, "secret1");
        // The success event text carries the user id and access token that JallaRenStatus holds
        // after login, so comparing them ties the event to the current status.
        String login = waitForEvent("onLoginSuccess");
        assertEquals("onLoginSuccess " + JallaRenStatus.instance().userid + " " + JallaRenStatus.instance().accessToken, login);
        assertTrue(v.isFinishing());
        // Only one account is saved in this test, so row 0 is the one just logged in, and it keeps
        // the password as typed.
        assertEquals("secret1", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
        // The welcome toast is a dialog shown after the activity finishes, so poll until the
        // latest dialog is a showing JallaRenLoginToast before reading its text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return latestDialog() instanceof JallaRenLoginToast && latestDialog().isShowing(); }
        });
        assertEquals(String.format(string("jallaren_login_toast_welcome"), name),
                ((TextView) view(latestDialog().getWindow().getDecorView(), "jallaren_login_toast_welcome")).getText().toString());
    }

    @Test
    public void savedAccountsMoveOutOfExternalStorage() {
        // The file is written under the external files dir before initSdk; init is expected to
        // leave it only at the same relative path under getFilesDir().
        File old = new File(host.getExternalFilesDir(null), "pridevel/jallaren_user.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The HYUSER layout is created by hand so that the moved row can be read back through
        // JallaRenUserDBManager.
        db.execSQL("create table HYUSER(id integer primary key autoincrement, username text, password text,loginTime text, phone text, email text)");
        db.execSQL("insert into HYUSER(username, password, loginTime, phone, email) values(?, ?, ?, ?, ?)", new Object[]{"olduser1", "oldpwd1", "1", "0", "0"});
        // Closing before initSdk leaves the file complete and unheld when it is moved.
        db.close();
        initSdk();
        assertFalse(old.exists());
        assertTrue(new File(host.getFilesDir(), "pridevel/jallaren_user.db").exists());
        assertEquals("oldpwd1", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsTheErrorAndDoesNotLogIn() {
        initSdk();
        String name = register("secret1");
        JallaRenDefaultLoginView v = open();
        // The empty-account and empty-password toasts are asserted right after the tap with no
        // wait, so those checks must run before any network call.
        loginWith(v, "", "secret1");
        assertEquals(string("jallaren_no_account"), ShadowToast.getTextOfLatestToast());
        loginWith(v, name, "");
        assertEquals(string("jallaren_no_password"), ShadowToast.getTextOfLatestToast());
        // A wrong password is only rejected by the server reply, so its toast arrives later and is
        // polled for.
        loginWith(v, name, "secret2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "wrong password".equals(ShadowToast.getTextOfLatestToast()); }
        });
        assertFalse(v.isFinishing());
        // Only the init event was reported: no login event fired for any of the three attempts.
        assertEquals("[onInitSuccess]", events.toString());
        // With nothing saved, getAllUserInfo gives null rather than an empty list.
        assertNull(JallaRenUserDBManager.getInstance().getAllUserInfo());
    }

    @Test
    public void accountListFillsTheFieldsAndDeletes() {
        initSdk();
        String first = register("secret1");
        String second = register("secret2");
        // Both logins save their accounts; the second is the latest, so the screen prefills with
        // it.
        login(first, "secret1");
        login(second, "secret2");
        JallaRenDefaultLoginView v = open();
        View root = v.getWindow().getDecorView();
        EditText account = view(root, "default_login_et_account");
        EditText pwd = view(root, "default_login_et_pwd");
        assertEquals(second, account.getText().toString());
        tap(view(root, "default_login_arrow"));
        ListView list = view(root, "default_login_userlist");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the older account, so clicking it loads the first name and its saved
        // password into the fields.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(first, account.getText().toString());
        assertEquals("secret1", pwd.getText().toString());
        // Deleting the account in row 1 leaves one row, puts the remaining account back in the
        // fields and removes the row from the database too.
        tap(view(list.getAdapter().getView(1, null, list), "default_login_list_delete_user"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(second, account.getText().toString());
        assertEquals("secret2", pwd.getText().toString());
        assertEquals(1, JallaRenUserDBManager.getInstance().getAllUserInfo().size());
        assertEquals(second, JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getUserName());
    }
}
