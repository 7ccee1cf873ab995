// Stand-in for androidx.credentials' ClearCredentialStateRequest (not the real library): a sign-out request.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
