// Stand-in for googleid's GoogleIdTokenCredential (not the real library): a Google account's id, ID token and name,
// carried in a CustomCredential's Bundle.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundle(id, idToken, displayName));
    }

    private static Bundle bundle(String id, String idToken, String displayName) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("id_token", idToken);
        b.putString("display_name", displayName);
        return b;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString("id"), data.getString("id_token"), data.getString("display_name"));
    }

    public String getId() {
        return getData().getString("id");
    }

    public String getIdToken() {
        return getData().getString("id_token");
    }

    public String getDisplayName() {
        return getData().getString("display_name");
    }

    /**
     * Nothing in this stub ever stores a phone number, so this always gives null; the googleid
     * credential can carry one.
     */
    public String getPhoneNumber() {
        return getData().getString("phone_number");
    }
}
