/*
 * Callback that receives the index of the photo that was clicked.
 */
package com.mivorio.dev570801.app682601;

public interface PhotoClickListener {
    void openPhotoContent(int index);
}
