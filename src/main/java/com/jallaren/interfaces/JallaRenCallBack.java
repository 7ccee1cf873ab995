/*
 * Callback that hands a single string result to finish.
 */
package com.jallaren.interfaces;

public interface JallaRenCallBack {
    void finish(String data);
}
