// Stand-in for Naver's NidOAuthCallback (not the real library): result of a login.
package com.navercorp.nid.oauth.util;

public interface NidOAuthCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDescription);
}
