// Stand-in for androidx.credentials' ClearCredentialException (not the real library): a failed sign-out.
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
