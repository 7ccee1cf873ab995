// Stand-in for androidx.credentials' CredentialOption (not the real library): base of the options a request holds.
package androidx.credentials;

public abstract class CredentialOption {
}
