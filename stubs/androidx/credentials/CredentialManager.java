// Stand-in for androidx.credentials' CredentialManager (not the real library): answers with the "device" Google
// account set by GoogleSignIn.deviceAccount(id, idToken, name) as a Google ID token CustomCredential, or onError
// (cancelled) when none is set or a test set `available` to false (no credential provider; the caller's
// sign-in-intent fallback then runs). Callbacks run on the executor given.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    /** Test switch: false = no credential provider on the device. */
    public static boolean available = true;

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal signal,
                                   Executor executor, final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        final GoogleSignInAccount account = GoogleSignIn.device;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!available || account == null) {
                    Log.d("kxd", "credential stand-in: no account chosen");
                    callback.onError(new GetCredentialException(available ? "user cancelled" : "no credential provider"));
                } else {
                    callback.onResult(new GetCredentialResponse(
                            new GoogleIdTokenCredential(account.getId(), account.getIdToken(), account.displayName)));
                }
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal,
                                          Executor executor, final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
