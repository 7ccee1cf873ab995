// Stand-in for androidx.credentials' GetCredentialException (not the real library): why no credential came back.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
