/*
 * Robolectric tests for the photo detail screen, reached the way a user gets there: the dashboard
 * tile, then a grid thumbnail. They check the opened page's text and photo size, the caption
 * toggle across live pages, newly made pages and recreation, Up, and the theme. They also check
 * AspectRatioImageView's measuring with a bitmap, an ancestor cap, a missing ancestor and a
 * sizeless drawable.
 */
package com.mivorio.dev623844.app687072;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
    /**
     * Opens the photo screen on a photo by tapping its thumbnail in the grid.
     */
    static ActivityController<Gallery218365_Content> openPhoto(int index) throws Exception {
        // Reuses DashboardTest's path to the grid.
        Activity grid = DashboardTest.openPhotoScreen().get();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(index).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        ActivityController<Gallery218365_Content> controller = Robolectric.buildActivity(Gallery218365_Content.class, intent).setup();
        // Lets the pager lay out and create its pages before the test reads them.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static View page(Gallery218365_Content activity, int index) {
        // Reads the fragment kept for that position in the activity's pager adapter. Only pages
        // the pager has made are there.
        return activity.pagerAdapter.pageFragments.get(index).get().getView();
    }

    static boolean captionShown(Gallery218365_Content activity, int index) {
        // Shown means VISIBLE; the fragment hides the panel as INVISIBLE.
        return page(activity, index).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleCaptionAndPhotoSizedToItsRatio() throws Exception {
        Gallery218365_Content activity = openPhoto(1).get();
        // The pager starts on the tapped index, 1 here.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(16, activity.viewPager.getPageMargin());
        View page = page(activity, 1);
        assertEquals("Pine Ridge", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A path through the forest after rain.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        PhotoIndexTest.awaitImage(photo);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // photo_02 is 800x1200, decoded within the 470 pixel screen side by a sample size of 4.
        assertEquals(200, bitmap.getWidth());
        // Lets the image view measure again with its new drawable.
        ShadowLooper.idleMainLooper();
        // Portrait: the height meets its cap, three quarters of the pager, and the width follows.
        assertEquals(activity.viewPager.getHeight() * 0.75, photo.getHeight(), 1);
        // 800 by 1200 is a 2:3 ratio.
        assertEquals(2.0 / 3.0, (double) photo.getWidth() / photo.getHeight(), 0.01);
    }

    @Test
    public void captionsToggleHidesAndShowsEveryLivePageAndSurvivesASwipe() throws Exception {
        Gallery218365_Content activity = openPhoto(1).get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.captions)));
        // Pages 0 to 2 are live, because the pager keeps one page on each side of page 1, and all
        // of them hide.
        assertFalse(captionShown(activity, 0));
        assertFalse(captionShown(activity, 1));
        assertFalse(captionShown(activity, 2));

        // Page 3 is made only now, so it must take the hidden state it is created with.
        activity.viewPager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertFalse(captionShown(activity, 3));

        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        // Toggling again shows pages made both before and after the swipe.
        assertTrue(captionShown(activity, 3));
        assertTrue(captionShown(activity, 2));
    }

    @Test
    public void captionStateSurvivesRecreationAndRestoredPagesLoadTheirPhoto() throws Exception {
        ActivityController<Gallery218365_Content> controller = openPhoto(2);
        controller.get().onOptionsItemSelected(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.captions));
        // Recreation rebuilds the activity and restores its pager pages from saved state, without
        // a loader.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        Gallery218365_Content activity = controller.get();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The hidden state came back from the page's arguments.
        assertFalse(captionShown(activity, 2));
        ImageView photo = page(activity, 2).findViewById(R.id.photo);
        PhotoIndexTest.awaitImage(photo);
        // The restored page made its own loader and still loaded the photo.
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void upClosesTheScreen() throws Exception {
        Gallery218365_Content activity = openPhoto(0).get();
        // The RoboMenuItem carries only the Up id.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usesThePinnedVariantOfItsManifestTheme() throws Exception {
        // Compares the theme actually applied, read through the shadow.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(openPhoto(0).get()).callGetThemeResId());
    }

    private static AspectRatioImageView measure(AttributeSet attrs, int drawableWidth, int drawableHeight, FrameLayout ancestor) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        // A size of zero or less gives a ColorDrawable, which has no intrinsic size.
        view.setImageDrawable(drawableWidth > 0 ? new BitmapDrawable(Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888)) : new ColorDrawable());
        if (ancestor != null) {
            // Added before measuring so the view can find its ancestor by id.
            ancestor.addView(view);
        }
        // Both sides are limited to at most 300 pixels.
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        return view;
    }

    @Test
    public void aspectRatioImageViewFitsBothLimitsShrinksToItsAncestorAndFallsBack() {
        AttributeSet both = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectScale, "height|width").build();
        // A 2:1 drawable: the width takes all 300 and the height follows at 150.
        AspectRatioImageView fitted = measure(both, 200, 100, null);
        assertEquals(300, fitted.getMeasuredWidth());
        assertEquals(150, fitted.getMeasuredHeight());

        AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectScale, "height|width")
                .addAttribute(R.attr.parentView, "@id/pager").addAttribute(R.attr.heightRatio, "0.5").build();
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(300, 160));
        // The ancestor is 300 by 160. Half its height, 80, caps the photo, and the width follows
        // at 160.
        AspectRatioImageView shrunk = measure(capped, 200, 100, ancestor);
        assertEquals(160, shrunk.getMeasuredWidth());
        assertEquals(80, shrunk.getMeasuredHeight());

        // No ancestor in the window carries the id: the climb ends at the root and the cap is skipped.
        FrameLayout unrelated = new FrameLayout(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(unrelated);
        // Without the cap, the width again fills 300.
        assertEquals(300, measure(capped, 200, 100, unrelated).getMeasuredWidth());

        AspectRatioImageView sizeless = measure(both, 0, 0, null);
        // ImageView's own measuring gives a drawable without size one pixel.
        assertEquals(1, sizeless.getMeasuredWidth());
        assertEquals(1, sizeless.getMeasuredHeight());
    }
}
