/*
 * Reads two grid settings from resources, so their values follow the current configuration's
 * qualifiers.
 */
package com.mivorio.dev623844.app687072;

import android.content.Context;

final class DisplayUtils {
    private DisplayUtils() {
    }

    static boolean isAdaptiveGridEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    /**
     * The width, in pixels, that a grid of the minimum span count aims at.
     */
    static int getTargetGridWidth(Context context) {
        // The value comes back in whole pixels, converted from the dimension's own unit.
        return context.getResources().getDimensionPixelSize(R.dimen.target_grid_width);
    }
}
