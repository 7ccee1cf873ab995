// Stand-in for TikTok OpenSDK's PKCEUtils (not the real library): makes a random PKCE code verifier.
package com.tiktok.open.sdk.auth.utils;

import java.security.SecureRandom;
import java.util.Base64;

public class PKCEUtils {
    public static final PKCEUtils INSTANCE = new PKCEUtils();

    public String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
