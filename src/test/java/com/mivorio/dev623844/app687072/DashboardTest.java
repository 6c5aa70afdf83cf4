/*
 * Robolectric tests that start the app through its manifest launch intent and check the dashboard:
 * its title, one labelled tile per screen, opening a screen, the share item, dropping the adapter
 * on destroy, and the column count at two widths. The shadow only records started activities, so
 * the helpers read the recorded intent and build the next activity from it.
 */
package com.mivorio.dev623844.app687072;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Starts the launcher as the app starts: through the package's launch intent.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Runs work posted to the main looper, such as the grid's first layout, before the test
        // reads any views.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Opens the photo screen from its dashboard tile.
     */
    static ActivityController<Gallery218365> openPhotoScreen() throws Exception {
        Activity dashboard = launch().get();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // The dashboard's only tile is the photo screen.
        recycler.getChildAt(0).performClick();
        // The click only records the intent; the next activity is built by hand from it.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery218365.class, intent).setup();
    }

    @Test
    public void launcherStartsFromTheManifestAndShowsItsTitle() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) launch().get();
        assertTrue(activity instanceof MainDashboard);
        assertTrue(activity.getSupportActionBar().isShowing());
        // The expected title is the app_name string.
        assertEquals("Vintage Wallpaper", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void showsOneTileTitledWithItsManifestLabelForEachScreen() throws Exception {
        RecyclerView recycler = launch().get().findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Matches the single entry in the dashboard's class-name array.
        assertEquals(1, recycler.getChildCount());
        // The label comes from the target activity's manifest entry, not from its class name.
        assertEquals("Vintage Photos", ((TextView) recycler.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingTheTileOpensThePhotoScreen() throws Exception {
        Activity dashboard = launch().get();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        assertEquals(Gallery218365.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareItemSendsTheAppNameAndStoreLink() throws Exception {
        Activity dashboard = launch().get();
        // getOptionsMenu gives the menu the activity built in onCreateOptionsMenu.
        MenuItem share = shadowOf(dashboard).getOptionsMenu().findItem(R.id.share);
        assertNotNull(share.getIcon());
        assertTrue(dashboard.onOptionsItemSelected(share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Vintage Wallpaper"));
        // The store address must end with the package name.
        assertTrue(text.endsWith("details?id=com.mivorio.dev623844.app687072"));
    }

    @Test
    public void leavingTheDashboardDropsTheAdapter() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        // After destroy, the recycler no longer holds the adapter, and with it the activity the
        // adapter captures.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void wideScreenGetsMoreColumnsAndAdaptiveGridOffKeepsTheMinimum() throws Exception {
        // Below 480dp the adaptive grid is off: 470dp would fit three 160dp columns, but keeps two.
        RuntimeEnvironment.setQualifiers("w470dp-h800dp");
        // setQualifiers changes the configuration for activities launched after it.
        RecyclerView narrow = launch().get().findViewById(R.id.recycler);
        assertEquals(2, ((GridLayoutManager) narrow.getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("w800dp-h600dp");
        RecyclerView wide = launch().get().findViewById(R.id.recycler);
        // At 800dp, columns of 160dp fit five times.
        assertEquals(5, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
        // Attaching again at the same width gives the same count.
        ViewGroup parent = (ViewGroup) wide.getParent();
        parent.removeView(wide);
        // Re-adding the view runs the attach path again.
        parent.addView(wide);
        assertEquals(5, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
    }
}
