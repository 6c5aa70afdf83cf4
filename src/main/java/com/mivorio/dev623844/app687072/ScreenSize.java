/*
 * Gives the longer side of the display in pixels, so the value is the same in portrait and
 * landscape.
 */
package com.mivorio.dev623844.app687072;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class ScreenSize {
    private ScreenSize() {
    }

    /**
     * The device's largest screen side in pixels.
     */
    static int getLargestSide() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
