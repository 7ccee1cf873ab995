/*
 * Signal, carrying no data, that a permission step has completed.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionFinish {
    void onComplete();
}
