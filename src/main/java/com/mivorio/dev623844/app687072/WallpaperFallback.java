/*
 * Checks, through the package manager, which wallpaper intents some installed activity handles,
 * and opens the system wallpaper picker in a chooser.
 */
package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.content.Intent;

/**
 * Other ways to set a wallpaper where no app takes the photo through ACTION_ATTACH_DATA.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    static boolean isSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    static boolean isChooserAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void show(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // True when at least one activity matches. It relies on the application instance being
        // set.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
