/*
 * Event listener with success and failure events for init and pay, a login result with user id and
 * token, and logout.
 */
package com.jallaren.interfaces;

public interface PrideVelListener {
    void onInitSuccess(String data);

    void onInitFailed(String code, String message, String detail);

    void onLoginSuccess(String userId, String token);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFailed(String code, String message, String detail);
}
