/*
 * Abstract base for dashboard screens. Subclasses decide whether the action bar is hidden and
 * whether a content ad is loaded. onCreate finds this activity's position among the names from
 * getDashboardActivityNames by matching its full class name. The options menu adds a share item;
 * other items go to NavigationMenuHandler before the superclass.
 */
package com.mivorio.dev623844.app687072;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * -1 means no name matched or the index was not computed; it is computed only when the action
     * bar is shown.
     */
    int selectedIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean showContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.selectedIndex == -1) {
            int i;
            String[] dashboardActivities = getDashboardActivityNames();
            String className = getClass().getName();
            // The names are relative to the package, so a match is package name, a dot, then the
            // name.
            String packagePrefix = getPackageName() + '.';
            for (i = 0; i < dashboardActivities.length; i++) {
                if (className.equals(packagePrefix + dashboardActivities[i])) {
                    break;
                }
            }
            // When no name matched, the loop leaves i equal to the array length, and that case
            // becomes -1.
            if (i >= dashboardActivities.length) {
                i = -1;
            }
            this.selectedIndex = i;
        }
        if (showContentAd()) {
            AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }
        AdLoader.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu and always shows in the action
        // bar with its icon.
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is checked first, then the navigation handler, and only unhandled items reach the
        // superclass.
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceCheck.createShareIntent(this));
            return true;
        } else if (NavigationMenuHandler.handleMenuItem(this, item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
