/*
 * Robolectric tests for the photo grid and its image loading: thumbnail size and cache reuse,
 * opening a photo, the long-press menu, a worker-thread race in AssetImageLoader, BitmapDecoder's
 * sampling, and ImageLoadTask's tag check.
 */
package com.mivorio.dev623844.app687072;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Waits for AssetImageLoader's worker thread to post its bitmap to the main looper.
     */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, five seconds in all, and stops as soon as a
        // drawable is set.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            // The worker posts to the main looper, which runs that work only when idled here.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void gridShowsASquareThumbnailForEachPhotoLoadedFromItsAsset() throws Exception {
        Gallery218365 activity = DashboardTest.openPhotoScreen().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The default screen is 320x470: a third of it (106) fits 3.02 times, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Four photos, one per column.
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // 320 pixels over 4 columns gives 80 per thumbnail.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            awaitImage(thumbnail);
            assertEquals(240, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
            // The tag is cleared once the bitmap is set, whether by ImageLoadTask or by a cache
            // hit.
            assertNull(thumbnail.getTag());
        }
        // A second bind of the same path is served from the cache at once.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, 0);
        // Position 2 was already loaded above, so the cache holds it.
        adapter.onBindViewHolder(holder, 2);
        ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
        assertNotNull(rebound.getDrawable());
        // A cache hit clears the tag, so no later callback touches this view.
        assertNull(rebound.getTag());
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() throws Exception {
        Gallery218365 activity = DashboardTest.openPhotoScreen().get();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery218365_Content.class.getName(), intent.getComponent().getClassName());
        // The index travels as the index_position extra.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOpensTheContextMenuWithWallpaperAndShare() throws Exception {
        Gallery218365 activity = DashboardTest.openPhotoScreen().get();
        // True means the long press was consumed.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        // Exactly two items, in this order.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Set as wallpaper", items.getAdapter().getItem(0).toString());
        assertEquals("Share", items.getAdapter().getItem(1).toString());
    }

    @Test
    public void aRequestQueuedWhileTheWorkerEndsIsStillLoaded() throws Exception {
        String first = "Gallery218365/gallery_687072_623844_218365/thumb_01.jpg";
        String second = "Gallery218365/gallery_687072_623844_218365/thumb_02.jpg";
        for (int i = 0; i < 300; i++) {
            // A new loader each round, so each round starts from an empty cache.
            AssetImageLoader loader = AssetImageLoader.create(RuntimeEnvironment.getApplication());
            // No view is involved; the test watches the cache alone.
            loader.loadBitmap(first, null);
            // Busy-waits until the first request is in the cache.
            while (!loader.cache.contains(first)) {
                Thread.yield();
            }
            // Queues the second request a little later each time, so that some land while the
            // worker finds its queue empty and ends.
            for (long end = System.nanoTime() + i * 1000L; System.nanoTime() < end; ) {
            }
            // The delay before this grows by one microsecond per round, from 0 to 299.
            loader.loadBitmap(second, null);
            // Waits up to 200 times at 5 ms each, one second in all, for the second path.
            for (int wait = 0; wait < 200 && !loader.cache.contains(second); wait++) {
                Thread.sleep(5);
            }
            // The message names the failing round.
            assertTrue("request " + i, loader.cache.contains(second));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decoderSamplesByPowersOfTwoWithinItsBoundsAndRefusesNonImages() throws Exception {
        // Native graphics mode gives real PNG encoding and decoding, so the decoded sizes are
        // real.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // 1000x600 into 300x300: sample size 2 gives 500, still too wide, so 4 gives 250x150.
        Bitmap decoded = BitmapDecoder.decode(new ByteArrayInputStream(png.toByteArray()), 300, 300);
        assertEquals(250, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
        // Text bytes carry no image size, so decode gives null.
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes()), 300, 300));
    }

    @Test
    public void lateBitmapForARecycledViewIsNotSet() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("Gallery218365/b.jpg");
        BitmapDrawable late = new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The view now waits for b, so a's late bitmap is dropped and the tag stays.
        new ImageLoadTask(view, "Gallery218365/a.jpg").onBitmapLoaded(late);
        assertNull(view.getDrawable());
        assertEquals("Gallery218365/b.jpg", view.getTag());
        // A matching path sets the drawable.
        new ImageLoadTask(view, "Gallery218365/b.jpg").onBitmapLoaded(late);
        assertSame(late, view.getDrawable());
    }
}
