/*
 * Reports a permission answer as either agreed or refused, with no extra data.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionStatus {
    void agreed();

    void refused();
}
