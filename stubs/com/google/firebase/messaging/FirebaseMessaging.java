// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not the real SDK): hands out this install's push
// token, made once per run; no messages are ever delivered.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging messaging = new FirebaseMessaging();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return messaging;
    }

    public Task<String> getToken() {
        return new Task<String>(token, null);
    }
}
