/*
 * Shows a gallery's photos full screen in a ViewPager, one PhotoViewerFragment per entry of a
 * string-array resource of asset file names, with titles and captions from parallel arrays. The
 * options and context menus act on the current page: toggle captions on every live page, share a
 * copy of the asset through a file provider, or set it as wallpaper after a storage permission
 * check. The wallpaper path copies the asset into public Pictures, registers it with the media
 * store and offers a "set as" chooser, falling back to WallpaperManager. A receiver registered in
 * onCreate and unregistered in onDestroy reports success while wallpaperPending is set, and
 * captionState is the caption flag shared by all pages, saved and restored across recreation.
 */
package com.mivorio.dev623844.app687072;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery218365_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance; only isContentLoaded uses it.
     */
    private static MivorioActivity.ContentChecker contentChecker = new MivorioActivity.ContentChecker();
    int initialIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 in requestStoragePermission before the rationale dialog's listener reads it;
     * onRequestPermissionsResult matches the same value.
     */
    private int permissionRequestCode;
    private boolean restoreIndexEnabled = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items, the context
     * menu entry and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isBlocked();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Listens for ACTION_WALLPAPER_CHANGED from onCreate until onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or when the
     * receiver fires, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption visibility applied to every page; onCreate overwrites it from saved state or from
     * captionsEnabled before any fragment is built.
     */
    private boolean captionState = captionsEnabled;

    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri saveToGallery(int pageNumber, boolean isWallpaper) {
        // An empty path means the page index is out of range or its entry is blank; the method
        // then returns null.
        String photoPath = getPhotoPath(pageNumber);
        Uri destUri = null;
        File destFile = null;
        if (!photoPath.isEmpty()) {
            destUri = Uri.parse(photoPath);
            if (destUri != null) {
                String destFileExt;
                String destFileName;
                String sourceFileName = destUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                destFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        destFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                        // Wallpaper copies share the base name "wallpaper", so repeated saves
                        // become "wallpaper.png", "wallpaper1.png" and so on.
                        destFileName = "wallpaper";
                    } else {
                        destFileExt = ".jpg";
                        destFileName = "wallpaper";
                    }
                } else {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        destFileName = sourceFileName;
                    } else {
                        destFileName = "image";
                        destFileExt = ".jpg";
                    }
                }
                File pictureDir;
                // From API 8 the public Pictures directory is asked for directly; older devices
                // build the same "Pictures" path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Vintage Wallpaper");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Vintage Wallpaper");
                }
                // Created on first use; if creation fails, the copy below throws an IOException,
                // which is printed and swallowed.
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }
                String filePath = pictureDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = Gallery218365_Content.buildUniqueFilePath(filePath, destFileName, destFileExt);
                }
                if (filePath != null) {
                    destUri = Uri.parse(filePath);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    } else {
                        destFile = null;
                    }
                } else {
                    destUri = null;
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws and the catch below prints the error.
                        Gallery218365_Content.copyAssetDescriptor(getResources().getAssets().openFd(photoPath), destFile);
                        // Runs only after a successful copy, so gallery apps index just files that
                        // were fully written.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException t) {
                        t.printStackTrace();
                    }

                }
            }
        }
        // Non-null whenever the photo path was non-empty, including when the copy failed.
        return destUri;
    }

    private static String buildUniqueFilePath(String directory, String fileNamePrefix, String fileNameSuffix) {
        String fileName = fileNamePrefix + fileNameSuffix;
        File file = new File(directory, fileName);
        int count = 0;
        while (file.exists()) {
            count++;
            fileName = fileNamePrefix + count + fileNameSuffix;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * The adapter's instantiateItem returns the page's existing fragment or builds one, so
     * captions can be pushed to a page before it is on screen; an index outside the adapter range,
     * such as position + 1 on the last page, is ignored.
     */
    private void refreshFragment(int index, boolean captionState, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionState(captionState, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks; an IOException is printed and rethrown to the caller.
     */
    private static void copyAssetDescriptor(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException t) {
            t.printStackTrace();
            throw t;
        } finally {
            // Closing the buffered output stream flushes its last partial buffer, so the file is
            // complete only after this block runs; close errors are rethrown too.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException t) {
                t.printStackTrace();
                throw t;
            }
        }

    }

    /**
     * The asset is copied into app-private storage under a "<current millis><extension>" name so a
     * FileProvider can expose it as a content URI; the result is null when sharing is off, the
     * page has no photo or any step fails.
     */
    private Intent createShareIntent(int pageNumber) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String path = getPhotoPath(pageNumber);
            if (!path.isEmpty()) {
                String extension = path.substring(path.lastIndexOf("."));
                String destFileName = System.currentTimeMillis() + extension;
                File newFile = new File(getFilesDir(), destFileName);
                try (InputStream is = getAssets().open(path); FileOutputStream fos = new FileOutputStream(newFile)) {
                    byte[] buffer = new byte[1024];
                    int readBytes;
                    while (true) {
                        // A non-positive count means end of stream (-1), which ends the copy.
                        readBytes = is.read(buffer, 0, 1024);
                        if (readBytes <= 0) {
                            break;
                        } else {
                            fos.write(buffer, 0, readBytes);
                        }
                    }
                    // The authority is the package name plus ".provider" and must match a provider
                    // declared for this app; the read grant lets the receiving app open the URI.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception t) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a chooser titled with share_using; null means nothing should be
     * started.
     */
    private Intent createShareChooser(int pageNumber) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(pageNumber);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Maps a page index to a path inside the gallery's asset folder; an index of -1 or one equal
     * to the array length, or a blank entry, gives an empty string, which every caller treats as
     * no photo.
     */
    private String getPhotoPath(int pageNumber) {
        String ret = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery218365_photo_files);
        if (pageNumber >= 0 && pageNumber < photoFiles.length && !photoFiles[pageNumber].isEmpty()) {
            ret = "Gallery218365/gallery_687072_623844_218365/" + photoFiles[pageNumber];
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * Chooses between two routes: before Gingerbread (API 9), when WallpaperFallback is
     * unsupported, the asset stream goes straight to WallpaperManager; otherwise the photo is
     * saved to the gallery and offered to a "set as" chooser.
     */
    private void setWallpaper(int pageNumber) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isSupported()) {
                String photoPath = getPhotoPath(pageNumber);
                if (!photoPath.isEmpty()) {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast it triggers
                        // finds the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    } catch (IOException t) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(pageNumber);
                    if (!photoPath.isEmpty()) {
                        // wallpaperEnabled is true on this branch, so saveToGallery names the copy
                        // "wallpaper" plus a number.
                        Uri uri = saveToGallery(pageNumber, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();
                        // Look up the saved file in the media store, or register it there.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {path}, null);
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // Otherwise a row holding only the file path is inserted; if the copy
                            // produced no file, uri stays null and nothing is offered.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, path);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            } else {
                                uri  = null;
                            }
                        }
                        // Closed after both branches, since the else branch may run with a
                        // non-null but empty cursor.
                        if (c != null) {
                            c.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick any "set
                            // as" target; the "mimeType" extra repeats the type, and NEW_TASK is
                            // put on the chooser intent itself.
                            Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            chooserIntent.setDataAndType(uri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            chooserIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException t) {
                                // No "set as" handler: fall back to setting the wallpaper directly.
                                if (WallpaperFallback.isChooserAvailable()) {
                                    // With neither a chooser nor a handler, the asset is written
                                    // directly with the same pending-flag and toast handling as
                                    // the pre-Gingerbread route.
                                    WallpaperFallback.show(this);
                                } else {
                                    try {
                                        if (!photoPath.isEmpty()) {
                                            try {
                                                wallpaperPending = true;
                                                InputStream isx = getResources().getAssets().open(photoPath);
                                                WallpaperManager.getInstance(this).setStream(isx);
                                                isx.close();
                                            } catch (IOException t1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gate in front of setWallpaper: it runs at once when WRITE_EXTERNAL_STORAGE is already
     * granted; otherwise the permission is requested, after a rationale dialog when the system
     * asks for one, and onRequestPermissionsResult calls setWallpaper for request code 2.
     */
    private void requestStoragePermission() {
        // Both request routes use code 2, this field in the dialog and a literal in the direct
        // request, matching the case in onRequestPermissionsResult.
        permissionRequestCode = 2;
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(Gallery218365_Content.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button asks for the permission, and any other
                            // choice dismisses without a request.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery218365_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(Gallery218365_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the current page and the one entering from the right both get
        // captionState without animation, so the incoming page already matches when it slides in.
        refreshFragment(position, captionState, false);
        refreshFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pageListener = null;
        // Re-applies the caption state to the page the pager settled on.
        refreshFragment(position, captionState, false);
    }

    /**
     * Shows the toast only while wallpaperPending is set, so wallpaper changes made elsewhere are
     * not reported, and clears the flag so each request gives one toast.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds each page's fragment from three parallel string arrays and keeps a weak reference per
     * position, so onOptionsItemSelected can reach live fragments without holding destroyed ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; destroyed pages have their reference cleared but keep the entry,
         * so get() may return null.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = Gallery218365_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery218365_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery218365_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery218365_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The arrays are indexed in parallel, so titles and captions need at least as
                    // many entries as files, whose length getCount reports.
                    String path = "Gallery218365/gallery_687072_623844_218365/" + photoFiles[position];
                    // Each new fragment starts with the caption state current at creation and
                    // shares the activity's single loader.
                    fragment = PhotoViewerFragment.newInstance(path, photoTitles[position], photoCaptions[position], captionState, loader);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // Re-reads the array on each call, so the page count always equals the number of file
            // entries.
            return Gallery218365_Content.this.getResources().getStringArray(R.array.Gallery218365_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> pageFragment = pageFragments.get(position);
            if (pageFragment != null) {
                // Clears the reference once the superclass has removed the fragment, so the
                // caption loop skips this position.
                pageFragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing or restored fragment, or calls getItem for a new
            // one; the previous reference for the position is cleared and replaced.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> pageFragment = pageFragments.get(position);
                if (pageFragment != null) {
                    pageFragment.clear();
                }
                pageFragments.put(position, new WeakReference<>(viewerFragment));
            }
            return object;
        }
    }

    /**
     * Assigned in onCreate before the adapter is set, so fragments built later through getItem
     * receive it.
     */
    private AssetImageLoader loader = null;

    @Override
    public final String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery218365_activity_title);
    }

    @Override
    protected final boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected final boolean isContentLoaded() {
        return contentChecker.check(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    // The photo viewer always uses the pinned variant of the detail theme.
    @Override
    protected final int getThemeId() {
        // Unpinned detail themes are swapped for their pinned variants; any other theme is
        // returned unchanged.
        int themeId = super.getThemeId();
        switch (themeId) {
            case R.style.DetailOverrides_UnpinnedNoImage:
                themeId = R.style.DetailOverrides_PinnedNoImage;
                break;
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
            default:
                break;
        }
        return themeId;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids 1 and 3 match the entries added in onCreateContextMenu for wallpaper and
        // share; group 2 is consumed without action and other groups go to the superclass.
        boolean ret;
        int pageNumber = viewPager.getCurrentItem();
        if (pageNumber != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    ret = true;
                    break;
                case 2:
                    ret = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = createShareChooser(pageNumber);
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    ret = true;
                    break;
                default:
                    ret = super.onContextItemSelected(item);
                    break;
            }
        } else {
            ret = super.onContextItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLayout must run before findViewById, and captionState and loader must be ready
        // before the adapter is attached and builds fragments.
        super.onCreate(savedInstanceState);
        this.initLayout();
        if (savedInstanceState != null) {
            // A missing key restores captions as shown.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        loader = AssetImageLoader.create(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // The 16dp margin becomes 32 px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // An "index_position" extra opens the pager on that page without animation; a missing
        // extra or -1 leaves it on the first page.
        if (restoreIndexEnabled) {
            int restoredIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                restoredIndex = extras.getInt("index_position", -1);
            }
            if (restoredIndex != -1) {
                viewPager.setCurrentItem(restoredIndex, false);
            }
        }
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the keys onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed to the enabled features; share is added in code and always
        // shown as an action with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the receiver registered in onCreate would outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared state; only the current page animates the change.
                captionState = !captionState;
                int pageIndex = viewPager.getCurrentItem();
                refreshFragment(pageIndex, captionState, true);
                // Update the other live pages without animation.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Null for positions never built or already destroyed, which the loop skips.
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(pagerAdapter.pageFragments.get(i) != null ? pagerAdapter.pageFragments.get(i).get() : null);
                    if (i != pageIndex && fragment != null) {
                        fragment.setCaptionState(captionState, false);

                    }
                }
                ret = true;
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                ret = true;
                break;
            case R.id.share:
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2 :
                // grantResults is empty when the request was interrupted, so only an explicit
                // grant proceeds to setWallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so the flag matches whichever restore
            // path ran.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key both restore paths read.
            outState.putBoolean("CaptionState", captionState);
        }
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
