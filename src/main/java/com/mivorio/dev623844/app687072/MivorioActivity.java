/*
 * Lays out each screen in a fixed order: the theme from the manifest, then the window, then, if
 * the subclass reports its content loaded, its layout, action bar and ads. Subclasses supply the
 * names, titles and layout. Menu items go first to the shared Up handling.
 */
package com.mivorio.dev623844.app687072;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: theme, layout, action bar, ads and the Up button.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    private static final String TAG = "MivorioActivity";

    /**
     * Decides whether a screen's content may be shown. The rule "none" holds nothing back.
     */
    static class ContentRules {
        boolean check(Activity activity, String rule) {
            // Any other rule string gives false, which leaves the screen without a layout.
            return "none".equals(rule);
        }
    }

    /**
     * Adds nothing to ContentRules.
     */
    static class ContentChecker extends ContentRules {
    }

    public abstract String[] getClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isHomeButtonEnabled();

    protected abstract boolean isContentLoaded();

    protected abstract void setupLayout();

    protected int getThemeId() {
        return NavigationMenuHandler.getThemeId(this);
    }

    /**
     * Empty by default; it runs last in initLayout.
     */
    public void loadAds() {
    }

    protected void initLayout() {
        // When this is false, no content view, action bar title or ads are set up at all.
        if (isContentLoaded()) {
            setupLayout();
            setupActionBar();
            loadAds();
        }
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar gives null when the theme has no action bar, so that case is
        // skipped.
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isHomeButtonEnabled());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No analytics service is rebuilt: the screen name goes to the log.
        Log.i(TAG, "Screen: " + getScreenName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled and consumed first; anything else goes to the framework.
        return NavigationMenuHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
