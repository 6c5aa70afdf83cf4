package com.mivorio.dev623844.app687072;

/**
 * Stand-in for the ad network's settings (see AdLoader): only the ad positions the screens name.
 */
public final class AdConfig {
    private AdConfig() {
    }

    enum Position {
        CONTENT
    }
}
