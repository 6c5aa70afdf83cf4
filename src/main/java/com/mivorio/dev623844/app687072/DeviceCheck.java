/*
 * Two static helpers. One builds a share chooser from the activity's strings and package name; the
 * other asks the system wallpaper service whether a wallpaper can be set.
 */
package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * A chooser that sends the app's name and its store link as plain text.
     */
    static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the name, a newline, then the store address ending in this package's name,
        // so it follows the application id.
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True where this device cannot take a wallpaper.
     */
    static boolean isBlocked() {
        // Uses the application instance, so Application.onCreate must already have run. Either
        // unsupported or disallowed counts as blocked.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
