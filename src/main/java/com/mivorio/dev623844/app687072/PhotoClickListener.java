/*
 * A callback that receives the index of a photo to open in detail.
 */
package com.mivorio.dev623844.app687072;

public interface PhotoClickListener {
    void openDetail(int index);
}
