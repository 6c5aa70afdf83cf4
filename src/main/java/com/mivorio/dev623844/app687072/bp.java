package com.mivorio.dev623844.app687072;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class bp {
    private bp() {
    }

    /**
     * The device's largest screen side in pixels.
     */
    static int a() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
