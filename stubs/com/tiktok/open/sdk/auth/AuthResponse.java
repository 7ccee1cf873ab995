// Stand-in for TikTok OpenSDK's AuthResponse (not the real library): the code or the error a redirect carries.
package com.tiktok.open.sdk.auth;

public class AuthResponse {
    private final String authCode, grantedPermissions, authError, authErrorDescription, errorMsg;
    private final int errorCode;

    AuthResponse(String authCode, String grantedPermissions, String authError, String authErrorDescription,
                 int errorCode, String errorMsg) {
        this.authCode = authCode;
        this.grantedPermissions = grantedPermissions;
        this.authError = authError;
        this.authErrorDescription = authErrorDescription;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getGrantedPermissions() {
        return grantedPermissions;
    }

    public String getAuthError() {
        return authError;
    }

    public String getAuthErrorDescription() {
        return authErrorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
