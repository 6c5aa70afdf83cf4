/*
 * Shared menu and theme helpers for activities: Up finishes the activity, and the theme comes from
 * the activity's manifest entry.
 */
package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

public final class NavigationMenuHandler {
    private NavigationMenuHandler() {
    }

    /**
     * Up closes the screen, which returns to the one below it. Other items are left to the caller.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            // True tells the caller the item is consumed.
            return true;
        }
        return false;
    }

    /**
     * The theme the manifest gives the activity, or the application's when it names none.
     */
    static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // A component not found in the package gives 0, which the caller passes to setTheme as
            // it is.
            return 0;
        }
    }
}
