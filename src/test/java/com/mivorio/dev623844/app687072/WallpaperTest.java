/*
 * Robolectric tests of setting a photo as wallpaper from the grid's thumbnail menu and from the
 * detail screen's options menu. With storage permission the photo is copied into Pictures/Vintage
 * Wallpaper and offered in a "Set as" chooser. Without it, request code 2 is used and the
 * remembered photo is handled once the permission is granted. With no app to take the intent, a
 * wallpaper-changed broadcast gives a single toast. Without wallpaper support, only Share remains
 * in the menus. ShareTest reuses the static helpers.
 */
package com.mivorio.dev623844.app687072;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs before every test, so that MediaStore calls made by the app reach MediaStoreStandIn
     * under the real MediaStore authority.
     */
    @Before
    public void setUpMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Reads the packaged asset, which gives the bytes a shared or copied photo must equal.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery218365/gallery_687072_623844_218365/" + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * The public Pictures directory plus the Vintage Wallpaper folder, where the copies are
     * expected to appear.
     */
    static File copied(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Vintage Wallpaper/" + name);
    }

    /**
     * Long-presses a thumbnail and picks an item of its context menu.
     */
    static void pickFromThumbnailMenu(Activity grid, int position, int item) {
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // The latest dialog is the context menu that the long click opened. Idling the main looper
        // afterwards runs the work the chosen item posted, so its effects are visible to the
        // caller.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    static void assertSetAsChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Both grants must be present; masking lets other flags be set as well.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void grantedCopiesThePhotoToPicturesAndOffersItToSetAs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery218365 grid = DashboardTest.openPhotoScreen().get();
        // Picks item 0, the wallpaper action, on the second thumbnail, so photo_02.jpg is copied
        // to wallpaper.jpg.
        pickFromThumbnailMenu(grid, 1, 0);
        assertArrayEquals(asset("photo_02.jpg"), Files.readAllBytes(copied("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(grid).getNextStartedActivity());

        // The next copy in the same test lands in wallpaper1.jpg rather than overwriting
        // wallpaper.jpg; photo index 3 maps to photo_04.jpg.
        Gallery218365_Content detail = PhotoDetailTest.openPhoto(3).get();
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertArrayEquals(asset("photo_04.jpg"), Files.readAllBytes(copied("wallpaper1.jpg").toPath()));
        assertSetAsChooser(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void requestedPermissionSetsTheRememberedPhotoOnlyOnceGranted() throws Exception {
        Gallery218365 grid = DashboardTest.openPhotoScreen().get();
        pickFromThumbnailMenu(grid, 3, 0);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Cleared so that the null check below sees only what the permission callbacks started.
        shadowOf(grid).clearNextStartedActivities();
        // An empty result array, as for a cancelled request, and then a denial must both leave the
        // remembered photo unused.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        // Only the grant copies photo_04.jpg, which was remembered from thumbnail position 3.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_04.jpg"), Files.readAllBytes(copied("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(grid).getNextStartedActivity());

        // Where the rationale is due, a dialog asks first and only its positive button requests.
        Gallery218365_Content detail = PhotoDetailTest.openPhoto(1).get();
        // With the rationale due, the wallpaper item shows a dialog instead of requesting at once.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(detail).getLastRequestedPermission());
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        detail.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Photo 1 is photo_02.jpg; it goes to wallpaper1.jpg because wallpaper.jpg was written
        // earlier in this test.
        assertArrayEquals(asset("photo_02.jpg"), Files.readAllBytes(copied("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutAnAppToSetAsThePhotoIsStreamedAndTheChangeToastedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        Gallery218365_Content detail = PhotoDetailTest.openPhoto(0).get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, so the chooser cannot start.
        shadowOf(app).checkActivities(true);
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // Nothing is toasted until the system reports the change.
        assertEquals(0, ShadowToast.shownToastCount());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A second broadcast must not add a toast, so the count stays at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void blockedDeviceGetsNoWallpaperItems() throws Exception {
        // Reports no wallpaper support. The options item must then be absent and the photo's
        // context menu must hold Share alone.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        Gallery218365_Content detail = PhotoDetailTest.openPhoto(0).get();
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        PhotoDetailTest.page(detail, 0).findViewById(R.id.photo).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Share", items.getAdapter().getItem(0).toString());
    }
}
