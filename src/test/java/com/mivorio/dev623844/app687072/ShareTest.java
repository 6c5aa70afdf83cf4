/*
 * Robolectric tests of sharing a photo, from the grid's thumbnail menu and from the detail screen,
 * and of the content provider that serves the packaged gallery assets. open reads a URI to the end
 * through the app's ContentResolver, and sendIntent checks the "Share using" chooser and unwraps
 * its ACTION_SEND intent; each test combines them with screen helpers from DashboardTest,
 * PhotoDetailTest and WallpaperTest. Shared bytes are always compared with the packaged asset of
 * the same name.
 */
package com.mivorio.dev623844.app687072;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The path after the authority repeats the asset folder that WallpaperTest.asset reads, so
     * appending one file name gives both the expected URI and the asset to compare against.
     */
    private static final String ASSETS = "content://com.mivorio.dev623844.app687072.provider.FileAssetProvider/Gallery218365/gallery_687072_623844_218365/";

    /**
     * Opening a name the provider does not know throws FileNotFoundException here, before any
     * read; the third test relies on that.
     */
    static byte[] open(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Fails the test unless the outer intent is a chooser titled "Share using", then returns the
     * wrapped ACTION_SEND intent so callers can check its type and stream.
     */
    static Intent sendIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void gridSharesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery218365 grid = DashboardTest.openPhotoScreen().get();
        // Position 2 is the third thumbnail and menu item 1 is Share, because item 0 is the
        // wallpaper action when wallpaper is supported; so the stream must name photo_03.jpg.
        WallpaperTest.pickFromThumbnailMenu(grid, 2, 1);
        Intent send = sendIntent(shadowOf(grid).getNextStartedActivity());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ASSETS + "photo_03.jpg", stream.toString());
        assertArrayEquals(WallpaperTest.asset("photo_03.jpg"), open(stream));
    }

    @Test
    public void fileAssetProviderDescribesAssetsWithTheirSizeWhereTheyOpen() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(ASSETS + "photo_01.jpg");
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertArrayEquals(new String[]{"_display_name", "_size", "mime_type", "_data"}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_01.jpg", cursor.getString(0));
            assertEquals(WallpaperTest.asset("photo_01.jpg").length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        // A missing asset still yields one row, but without the _size column, so mime_type moves
        // from index 2 to index 1; the type comes from the .jpg name alone.
        try (Cursor cursor = resolver.query(Uri.parse(ASSETS + "missing.jpg"), null, null, null, null)) {
            assertArrayEquals(new String[]{"_display_name", "mime_type", "_data"}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("image/jpeg", cursor.getString(1));
        }
    }

    @Test
    public void unknownAssetThrowsFileNotFoundNamingTheUri() throws Exception {
        try {
            open(Uri.parse(ASSETS + "missing.jpg"));
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + ASSETS + "missing.jpg", e.getMessage());
        }
    }

    @Test
    public void photoScreenSharesAFreshCopyThroughFileProviderWrapper() throws Exception {
        // Photo index 1 is the second photo, which is why the expected bytes are photo_02.jpg.
        Gallery218365_Content detail = PhotoDetailTest.openPhoto(1).get();
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.share));
        Intent send = sendIntent(shadowOf(detail).getNextStartedActivity());
        // Masking with the flag lets the intent carry other flags as well.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623844.app687072.provider", stream.getAuthority());
        // The copy gets a numeric file name, so only its form is checked and not a fixed name.
        assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(WallpaperTest.asset("photo_02.jpg"), open(stream));
    }
}
