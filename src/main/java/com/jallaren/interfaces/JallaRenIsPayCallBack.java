/*
 * Two-branch callback: one method for the Google payment path and one for any other.
 */
package com.jallaren.interfaces;

public interface JallaRenIsPayCallBack {
    void onGooglepay(String msg);

    void onOtherpay(String msg);
}
