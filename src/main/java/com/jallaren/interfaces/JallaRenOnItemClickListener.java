/*
 * Listener that is told the index of the item that was clicked.
 */
package com.jallaren.interfaces;

public interface JallaRenOnItemClickListener {
    void onClicked(int position);
}
