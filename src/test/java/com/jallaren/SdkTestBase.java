package com.jallaren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.PrideVelListener;
import com.jallaren.tools.JallaRenRes;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.PrideVelServer;

/**
 * Shared set-up for the SDK's tests: the stand-in server, a host Activity standing for the game,
 * a listener that records every callback, and waits that keep the main looper running.
 * Every test class shares one Robolectric configuration, so one in-process server serves them all.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static final String[] SINGLETONS = {
            "com.jallaren.imp.PrideVelImp", "com.jallaren.imp.JallaRenExtendsApi", "com.jallaren.model.JallaRenStatus",
            "com.jallaren.tools.JallaRenHttpsApi", "com.jallaren.utils.PrideVelConstants"};
    private static final String CONTROLLERS = "AdjustCtrl AiHelperCtrl AppsFlyerCtrl FaceCtrl FbCtrl FbEventCtrl FirebaseCtrl"
            + " GoogleLoginCtrl GooglePayCtrl InitController IsPayCtrl LoginController NaverLoginCtrl PayManager PermissionCtrl"
            + " PhotoCtrl ShuShuCtrl TiktokApi UserDBManager VFiveNoticeCtrl VFiveNoticeV2Ctrl";

    protected Activity host;
    /** Every PrideVelListener callback, as "name arg1 arg2 ...". */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServerAndHost() throws Exception {
        List<String> names = new ArrayList<String>();
        Collections.addAll(names, SINGLETONS);
        for (String c : CONTROLLERS.split(" ")) {
            names.add("com.jallaren.controller.JallaRen" + c);
        }
        for (String name : names) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        PrideVelServer.start(PrideVelServer.PORT);
        host = Robolectric.buildActivity(GameHost.class).setup().get();
    }

    /** The game's Activity: it forwards activity results to the SDK, as a game does. */
    public static class GameHost extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PrideVelImp.instance().onActivityResultImp(requestCode, resultCode, data);
        }
    }

    /** Inits the SDK as the game does, the player allowing notifications, and waits for onInit*; overrides: initConfig key/value pairs for this init only. */
    protected void initSdk(Object... overrides) {
        JSONObject saved = PrideVelServer.initConfig;
        try {
            if (overrides.length > 0) PrideVelServer.initConfig = new JSONObject(saved.toString());
            for (int i = 0; i < overrides.length; i += 2) PrideVelServer.initConfig.put((String) overrides[i], overrides[i + 1]);
            PrideVelImp.instance().initImp(host, new PrideVelListener() {
                public void onInitSuccess(String data) { events.add("onInitSuccess"); }
                public void onInitFailed(String code, String message, String detail) { events.add("onInitFailed " + code + " " + message); }
                public void onLoginSuccess(String userId, String token) { events.add("onLoginSuccess " + userId + " " + token); }
                public void onLogoutSuccess() { events.add("onLogoutSuccess"); }
                public void onPaySuccess() { events.add("onPaySuccess"); }
                public void onPayFailed(String code, String message, String detail) { events.add("onPayFailed " + code + " " + message); }
            });
            idle();
            String[] notification = {Manifest.permission.POST_NOTIFICATIONS};
            shadowOf(host.getApplication()).grantPermissions(notification);
            PrideVelImp.instance().onRequestPermissionsResultImp(40, notification, new int[]{PackageManager.PERMISSION_GRANTED});
            waitForEvent("onInit");
        } catch (JSONException e) {
            throw new AssertionError(e);
        } finally {
            PrideVelServer.initConfig = saved;
        }
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile), at most 20 s. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Waits for a listener callback starting with the prefix and returns it. */
    protected String waitForEvent(final String prefix) {
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (events) {
                    for (String e : events) {
                        if (e.startsWith(prefix)) {
                            found[0] = e;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next Activity the given one started with an explicit component, waiting for it. */
    protected Intent waitForStarted(final Activity from) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    found[0] = next;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Starts the Activity an intent names, as the system would. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Answers the newest activity that a started for a result with this action, as Android does; returns its request code. */
    protected int answer(Activity a, String action, int resultCode) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(r.intent.getAction())) found = r;
        }
        assertNotNull(action, found);
        shadowOf(a).receiveResult(found.intent, resultCode, new Intent());
        idle();
        return found.requestCode;
    }

    /** A new account: the photo prompt (refused), then the game gets onLoginSuccess and the login view closes. */
    protected void loggedIn(Activity view) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() instanceof AlertDialog && latestDialog().isShowing();
            }
        });
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForEvent("onLoginSuccess");
        assertTrue(view.isFinishing());
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Looks a view up by its id name, as the SDK does. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(View root, String idName) {
        return (V) root.findViewById(JallaRenRes.getId(host, idName));
    }

    /** Taps a view the way JallaRenClickTool sees a fresh tap. */
    protected void tap(View v) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    protected String string(String name) {
        return JallaRenRes.getString(host, name);
    }
}
