package com.telridor.tr.google.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.PrideVelServer;

/**
 * Runs the example game under Robolectric against the stand-in server: starts the server, starts
 * GameActivity, answers the notification prompt as a player would, keeps the main looper running
 * while the SDK works, then prints the callbacks and the SDK screen that opened.
 * Started by the README's example command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runGame() throws Exception {
        PrideVelServer.start(PrideVelServer.PORT);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity game = controller.get();
        String[] notification = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        shadowOf(Looper.getMainLooper()).idle();
        // The player allows notifications.
        shadowOf(game.getApplication()).grantPermissions(notification);
        game.onRequestPermissionsResult(40, notification, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent started = null;
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && started == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started = next;
            }
            Thread.sleep(50);
        }
        dialog = ShadowDialog.getLatestDialog();
        System.out.println("[game] callbacks: " + GameActivity.callbacks);
        if (dialog != null) {
            System.out.println("[game] dialog shown: " + dialog.getClass().getSimpleName());
        }
        System.out.println("[game] screen opened: " + (started == null ? "none" : started.getComponent().getShortClassName()));
        PrideVelServer.stop();
    }
}
