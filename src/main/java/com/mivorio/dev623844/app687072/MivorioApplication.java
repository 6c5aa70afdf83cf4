/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach one.
 */
package com.mivorio.dev623844.app687072;

import android.app.Application;

/**
 * The application object, kept for static helpers that need a Context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is null until this runs, so the static helpers must not be called earlier.
        instance = this;
    }
}
