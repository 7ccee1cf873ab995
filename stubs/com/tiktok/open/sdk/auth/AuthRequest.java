// Stand-in for TikTok OpenSDK's AuthRequest (not the real library): what an authorization asks for.
package com.tiktok.open.sdk.auth;

public class AuthRequest {
    final String clientKey, scope, redirectUri, codeVerifier, state, language;
    final boolean web;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier, boolean web,
                       String state, String language) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
        this.web = web;
        this.state = state;
        this.language = language;
    }
}
