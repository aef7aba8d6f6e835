/*
 * Receives the path of an image once it has been written and recorded.
 */
package com.dradenix.airnut.camera.utils;

public interface FileCallback {
    void onSaved(String paths);
}
