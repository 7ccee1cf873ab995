/*
 * Hosts the SDK inside a plain Activity. onCreate first registers the activity with the
 * PrideVelImp singleton, then starts init with a listener. Each listener callback records a line
 * through print. Every lifecycle, intent, permission and activity-result override calls super and
 * then forwards the same arguments to the SDK. The only call the game itself starts after init is
 * loginImp, so the flow is: init, then login on success, then whatever callbacks the SDK sends.
 */
package com.telridor.tr.google.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaren.imp.PrideVelImp;
import com.jallaren.interfaces.PrideVelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the host's part and no more. It forwards its lifecycle, permission results,
 * activity results and new intents to the SDK, inits it, and logs in once init succeeds.
 */
public class GameActivity extends Activity {
    /**
     * Static, so it outlives any one activity instance; ExampleRun reads it after the run. Nothing
     * here clears it, so lines from every instance in the process build up in order.
     */
    public static final List<String> callbacks = new ArrayList<String>();

    /**
     * Each callback line goes three ways: into callbacks for later checks, to stdout for the
     * console run, and to logcat under tag "kxd".
     */
    private static void print(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
        Log.d("kxd", "[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initImp, so the SDK already has this activity when init begins.
        PrideVelImp.instance().onCreate(this);
        PrideVelImp.instance().initImp(this, new PrideVelListener() {
            @Override
            public void onInitSuccess(String data) {
                print("onInitSuccess");
                // Login is started only from here, so a failed init never tries to log in and
                // onInitFailed is the last callback of that run.
                PrideVelImp.instance().loginImp();
            }

            @Override
            public void onInitFailed(String code, String message, String detail) {
                print("onInitFailed " + code + " " + message);
            }

            @Override
            public void onLoginSuccess(String userId, String token) {
                print("onLoginSuccess " + userId + " " + token);
            }

            @Override
            public void onLogoutSuccess() {
                print("onLogoutSuccess");
            }

            @Override
            public void onPaySuccess() {
                print("onPaySuccess");
            }

            @Override
            public void onPayFailed(String code, String message, String detail) {
                print("onPayFailed " + code + " " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PrideVelImp.instance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrideVelImp.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrideVelImp.instance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrideVelImp.instance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrideVelImp.instance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrideVelImp.instance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PrideVelImp.instance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ExampleRun calls this directly with requestCode 40 and a single granted
        // POST_NOTIFICATIONS result; the values reach the SDK unchanged.
        PrideVelImp.instance().onRequestPermissionsResultImp(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including one for a request the SDK did not start, is passed on with all
        // three values; the SDK decides which ones it handles.
        PrideVelImp.instance().onActivityResultImp(requestCode, resultCode, data);
    }
}
