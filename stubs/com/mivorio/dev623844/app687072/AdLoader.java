package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the ad layout
 * empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    static void loadContentAd(Activity activity, LinearLayout layout) {
    }

    static void onActivityCreated() {
    }

    static void load(Activity activity, LinearLayout layout) {
    }

    static void load(Activity activity, LinearLayout layout, AdConfig.Position position) {
    }
}
