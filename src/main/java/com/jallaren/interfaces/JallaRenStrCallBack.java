/*
 * String result on success; code, message and detail strings on failure.
 */
package com.jallaren.interfaces;

public interface JallaRenStrCallBack {
    void onSuccess(String data);

    void onFailed(String code, String message, String detail);
}
