/*
 * Tests of the GeLei login entry and its login-type grid. openGeLeiView initializes the SDK with a
 * login_type list, calls geleiloginImp while no account is saved, checks that the GeLei list
 * activity was started and launches it. The grid holds one item per listed type in list order, and
 * tests tap items by adapter position. Results are read from the events string, toasts, started
 * activities and PrideVelServer.received. Device accounts set on the GoogleSignIn stub are cleared
 * in finally, so later tests start without one.
 */
package com.jallaren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jallaren.SdkTestBase;
import com.jallaren.imp.PrideVelImp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.PrideVelServer;

/** The GeLei login entry and its login-type list; extension logins in this build. */
public class JallaRenGeLeiLoginViewTest extends SdkTestBase {

    @Test
    public void listLogsInThenAutoLoginThenListAgainAfterLogout() {
        // Three listed types give three grid items; position 2 shows the tourist label and logs in
        // as guest.
        Activity view = openGeLeiView("1,3,4");
        RecyclerView grid = grid(view);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView guest = view(grid.findViewHolderForAdapterPosition(2).itemView, "jallaren_login_type_item_tv");
        assertEquals(string("jallaren_user_tourist"), guest.getText().toString());
        tap(grid.findViewHolderForAdapterPosition(2).itemView);
        loggedIn(view);

        // the account is now on the device: the auto GL login view counts down and logs in with it
        PrideVelImp.instance().geleiloginImp();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() instanceof JallaRenAutoGLLoginView && latestDialog().isShowing();
            }
        });
        final android.app.Dialog auto = latestDialog();
        // Advances the main looper's clock by four seconds so the auto-login countdown runs out
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two logins mean two occurrences, so the split gives three pieces; for example
                // "[a, onLoginSuccess x, onLoginSuccess y]" splits into "[a, ", " x, " and " y]".
                return events.toString().split("onLoginSuccess").length == 3;
            }
        });
        assertFalse(auto.isShowing());

        // After logout the saved account no longer leads to auto login: geleiloginImp starts the
        // list activity again.
        PrideVelImp.instance().logoutImp();
        PrideVelImp.instance().geleiloginImp();
        assertEquals(JallaRenGeLeiLoginView.class.getName(), waitForStarted(host).getComponent().getClassName());
    }

    @Test
    public void extensionLoginsAreNotSupported() {
        // nanoTime keeps the id and token different on every run.
        GoogleSignIn.deviceAccount("g" + System.nanoTime(), "gtoken" + System.nanoTime(), "Player");
        try {
            Activity view = openGeLeiView("5,1,8");
            RecyclerView grid = grid(view);
            tap(grid.findViewHolderForAdapterPosition(0).itemView); // huawei
            assertEquals(string("jallaren_not_support"), ShadowToast.getTextOfLatestToast());
            // Clearing the toast record makes the next assertion read a fresh toast, not the one
            // from the first tap.
            ShadowToast.reset();
            tap(grid.findViewHolderForAdapterPosition(2).itemView); // bluestack
            assertEquals(string("jallaren_not_support"), ShadowToast.getTextOfLatestToast());

            // with huawei listed, Google goes through the extension's ACTION_HUAWEI_GOOGLE_LOGIN, which fails
            while (shadowOf(view).getNextStartedActivityForResult() != null) {
                // drops the earlier starts
            }
            tap(grid.findViewHolderForAdapterPosition(1).itemView);
            // None of the earlier starts are left, so null here means the Google tap started
            // nothing, and the server check below shows no googleLogin request was sent.
            assertNull(shadowOf(view).getNextStartedActivityForResult());
            assertFalse(PrideVelServer.received.toString().contains("googleLogin?"));
            assertFalse(view.isFinishing());
            assertFalse(events.toString().contains("onLoginSuccess"));
        } finally {
            GoogleSignIn.deviceAccount(null, null, null);
        }
    }

    private Activity openGeLeiView(String loginTypes) {
        initSdk("login_type", loginTypes);
        PrideVelImp.instance().geleiloginImp(); // no local account: the auto GL view opens the list
        Intent intent = waitForStarted(host);
        // The class name is checked before launching, so a wrong activity fails here and not
        // inside launch.
        assertEquals(JallaRenGeLeiLoginView.class.getName(), intent.getComponent().getClassName());
        return launch(JallaRenGeLeiLoginView.class, intent);
    }

    private RecyclerView grid(Activity view) {
        return view(view.getWindow().getDecorView(), "gelei_login_recyclerview");
    }
}
