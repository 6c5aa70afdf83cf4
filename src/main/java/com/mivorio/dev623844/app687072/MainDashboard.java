/*
 * Launcher screen settings: the action bar is shown with the app name and no Up button, a content
 * ad is enabled, and the tiles come from a string array of class names.
 */
package com.mivorio.dev623844.app687072;

/**
 * The launcher: lists the app's screens.
 */
public class MainDashboard extends DashboardActivity {
    /**
     * Static and stateless. The rule none always passes, so this screen's layout is always built.
     */
    private static MivorioActivity.ContentRules contentRules = new MivorioActivity.ContentRules();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean showContentAd() {
        return true;
    }

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    protected boolean isContentLoaded() {
        return contentRules.check(this, "none");
    }
}
