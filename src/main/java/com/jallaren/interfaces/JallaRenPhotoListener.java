/*
 * Reports whether saving a photo was agreed to or refused.
 */
package com.jallaren.interfaces;

public interface JallaRenPhotoListener {
    void agreeSavePhoto();

    void refuseSavePhoto();
}
