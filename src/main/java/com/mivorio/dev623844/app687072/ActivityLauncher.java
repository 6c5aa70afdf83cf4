/*
 * Starts another activity from a given one, through a single static helper with no instances.
 */
package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
