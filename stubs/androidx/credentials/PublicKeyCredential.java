// Stand-in for androidx.credentials' PublicKeyCredential (not the real library): a passkey answer.
package androidx.credentials;

import android.os.Bundle;

public class PublicKeyCredential extends Credential {
    private final String json;

    public PublicKeyCredential(String authenticationResponseJson) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new Bundle());
        this.json = authenticationResponseJson;
    }

    public String getAuthenticationResponseJson() {
        return json;
    }
}
