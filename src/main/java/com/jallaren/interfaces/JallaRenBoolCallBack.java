/*
 * Callback that delivers one yes-or-no outcome through finish.
 */
package com.jallaren.interfaces;

public interface JallaRenBoolCallBack {
    void finish(boolean isCheck);
}
