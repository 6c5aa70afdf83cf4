/*
 * Shows a grid of photo thumbnails loaded from bundled assets, and lets the user open a detail
 * screen, set a photo as wallpaper or share it from a long-press context menu. The adapter maps
 * each position to an asset path under a fixed folder prefix. A tap calls openDetail with that
 * position, while the context menu stores the action as the group id and the photo index as the
 * item id, which onContextItemSelected reads back. The wallpaper action first makes sure
 * write-storage permission is granted, keeping the index in pendingItemPosition so the permission
 * callback can resume it. applyWallpaper then either streams the asset straight to
 * WallpaperManager or copies it into a public Pictures folder, registers it with MediaStore and
 * offers a "set as" chooser. A receiver registered in onCreate and unregistered in onDestroy shows
 * a success toast on a wallpaper change only while wallpaperPending is set.
 */
package com.mivorio.dev623844.app687072;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the static adapter and its holders can call openDetail on this
 * activity without holding a reference to the activity type.
 */
public class Gallery218365 extends MivorioActivity implements PhotoClickListener {

    /**
     *
     * Permissions
     *
     */

    int pendingRequestCode;
    /**
     * Photo index saved before an asynchronous permission request, so onRequestPermissionsResult
     * knows which photo to apply once the user answers.
     */
    private int pendingItemPosition;

    /**
     *
     * Layout Fields
     *
     */

    int themeId = -1;
    private int lastPosition = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared by the receiver after its
     * toast, or on IOException. The chooser path never sets it, so only wallpapers this screen
     * applies directly get the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery218365.GalleryAdapter adapter;
    /**
     * Width and height in pixels of each square thumbnail, computed in onCreate from the screen
     * size and handed to the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value falls back to a
     * single-column linear list.
     */
    private int layoutMode = 1;

    /**
     *
     * Rules
     *
     */

    private static MivorioActivity.ContentRules contentRules = new MivorioActivity.ContentRules();

    /**
     *
     * Static Content Feature Flags
     *
     */

    private static boolean canShare = true;
    /**
     * Static and evaluated once when the class loads, so the static nested view holder can read it
     * to decide which context menu entries to offer.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isBlocked();

    /**
     *
     * Permission Callback
     *
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 2 matches both pendingRequestCode and the literal 2 used when permission is
        // requested from the context menu.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes the wallpaper action with the index saved before the request; a
                    // denial or a cancelled request, which gives empty arrays, does nothing.
                    applyWallpaper(pendingItemPosition);

                }

                return;
            }

            default: {
                // Any other request code is left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     *
     * Wallpaper Broadcast Receiver
     *
     */

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, including ones made by
            // other apps, so the flag limits the toast to changes this screen started.
            if (wallpaperPending) {

                CharSequence msg = context.getText(R.string.wallpaper_set_successfully);

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     *
     * Save File
     *
     */

    private Uri copyPhotoToPictures(int index, boolean wallpaper) {

        // Stays null when the asset path is empty or no target file can be built. Once a target is
        // chosen it already holds the file URI, so it is returned even if the copy below throws.
        Uri result = null;

        String photoPath = photoPath(index);

        if (!photoPath.isEmpty()) {

            Uri file = Uri.parse(photoPath);

            if (file != null) {

                String  picDir,
                        fileExt,
                        fileName;

                int suffixIndex;

                fileName = file.getLastPathSegment();

                // The extension keeps its dot, so "beach.png" gives fileExt ".png".
                suffixIndex = fileName.lastIndexOf(".");
                fileExt = fileName.substring(suffixIndex);

                // For wallpaper the base name is replaced while the asset's extension is kept:
                // "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is
                // taken.
                if (wallpaper) {

                    if (fileName != null && !"".equals(fileName)) {

                        suffixIndex = fileName.lastIndexOf(".");
                        fileExt = fileName.substring(suffixIndex);

                        fileName = "wallpaper";

                    } else {

                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }

                } else {

                    // Outside wallpaper mode the asset's own file name is kept, with "image.jpg"
                    // used only when the name is null or empty.
                    if (fileName == null || "".equals(fileName)) {

                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File dir;

                // On API levels at FROYO or above the standard public Pictures directory is used.
                // Below that the same folder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    /**
                     *
                     * Public Pictures Directory Needed For Custom Wallpaper Selection
                     *
                     */

                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                 File.separator + "Vintage Wallpaper");
                }
                else {

                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                          File.separator + "Vintage Wallpaper");
                }

                if (!dir.exists()) {

                    // Creates the folder and any missing parents so the copy below has somewhere
                    // to be written.
                    dir.mkdirs();
                }

                picDir = dir.getAbsolutePath();

                if (picDir != null) {

                    fileName = uniqueFileUri(picDir,  fileName, fileExt);

                } else {

                    fileName = null;
                }

                File target = null;

                if (fileName != null) {

                    result = Uri.parse(fileName);

                    if (result != null) {

                        target = new File(result.getPath());
                    }
                }

                if (target != null) {

                    /** Saving File To Device */

                    try {

                        AssetManager am = getResources().getAssets();

                        // Asset paths are relative to the assets root. openFd throws an
                        // IOException when the asset is stored compressed in the package, and that
                        // lands in the catch below.
                        AssetFileDescriptor afd = am.openFd(photoPath);

                        // After the copy, a media scanner broadcast is sent for the new file so it
                        // can appear in MediaStore, which applyWallpaper queries next.
                        copyStream(afd, target);

                        //Scan
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

                    } catch (IOException e) {
                        // Errors are only logged here; the caller still receives the file URI and
                        // goes on to look it up.
                        e.printStackTrace();
                    }
                }

            }
        }

        return result;
    }

    /**
     *
     * Helper: Unique File Path
     *
     */

    private static String uniqueFileUri(String dir, String name, String ext) {

        // Tries name+ext, then name1+ext, name2+ext and so on until a name is free. If
        // wallpaper.jpg and wallpaper1.jpg exist, it returns the path for wallpaper2.jpg; the
        // number goes before the extension with no separator.
        int suffix = 0;

        String fullName = name + ext;

        File file = new File(dir, fullName);

        while (file.exists()) {

            ++suffix;

            fullName = name + suffix + ext;

            file = new File(dir, fullName);
        }

        return "file://" + dir + File.separator + fullName;

    }

    /**
     *
     * Helper: Copy Stream To File
     *
     */

    private static void copyStream(final AssetFileDescriptor in,
                                   final File outFile) throws IOException {

        InputStream bis = null;
        OutputStream bos = null;

        try {

            byte[] buffer = new byte[8192];

            bis = new BufferedInputStream(in.createInputStream());

            bos = new BufferedOutputStream(new FileOutputStream(outFile));

            int bytesRead = 0;

            // read returns -1 at end of stream, and only bytesRead bytes are written, so the last
            // partial chunk is not padded with stale buffer contents.
            while ((bytesRead = bis.read(buffer)) != -1) {

                bos.write(buffer, 0, bytesRead);

            }

        } catch (IOException e) {

            e.printStackTrace();

            // Rethrown after logging so that copyPhotoToPictures' own catch still sees the
            // failure.
            throw e;

        } finally {

            // Closing the buffered output flushes its remaining bytes, so the file is complete
            // only after this block runs.
            try {

                if (bis != null) {

                    bis.close();
                }

                if (bos != null) {

                    bos.close();
                }

            } catch (IOException e) {

                e.printStackTrace();

                // An exception thrown while closing replaces any exception already in flight from
                // the try body.
                throw e;
            }
        }

    }

    /**
     *
     * Photo Path
     *
     */

    private String photoPath(int index) {

        // Maps a position to an asset path using the photo_files array, while the adapter's
        // positions come from photo_index_files. Both arrays must line up by index, and an index
        // outside photo_files throws ArrayIndexOutOfBoundsException.
        Resources resources = getResources();

        String photoPath = "";

        final String[] photoFiles = resources.getStringArray(R.array.Gallery218365_photo_files);

        // An empty entry gives "", which every caller treats as "no photo" and skips.
        if (!photoFiles[index].isEmpty()) {

            // Same folder prefix the adapter uses for thumbnails, relative to the assets root.
            photoPath = "Gallery218365/gallery_687072_623844_218365/";

            photoPath += photoFiles[index];
        }

        return photoPath;
    }

    /** Apply System Wallpaper */

    private void applyWallpaper(int index) {

        // The whole method does nothing when wallpaper setting is turned off.
        if (canSetWallpaper) {

            String photoPath;

            // The direct setStream path is taken only when both the API level is below GINGERBREAD
            // and WallpaperFallback.isSupported() is false. Every other case copies the file and
            // goes through the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isSupported()) {

                photoPath = photoPath(index);

                if (!photoPath.isEmpty()) {

                    try {

                        // Set before setStream so the broadcast it triggers finds the flag already
                        // raised.
                        wallpaperPending = true;

                        InputStream in = getResources().getAssets().open(photoPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery218365.this);

                        // Decodes the image from the asset stream and applies it as the system
                        // wallpaper.
                        wallpaperManager.setStream(in);

                        in.close();

                    } catch (IOException e) {

                        wallpaperPending = false;

                        Toast.makeText(Gallery218365.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {

                if (canSetWallpaper) {

                    photoPath = photoPath(index);

                    if (!photoPath.isEmpty()) {

                        // canSetWallpaper is true here, so the copy is saved under the "wallpaper"
                        // base name.
                        Uri url = copyPhotoToPictures(index, canSetWallpaper);

                        // The absolute path of the copy is matched against MediaStore's DATA
                        // column to find or create a content URI for it.
                        File file = new File(url.getPath());
                        String filePath = file.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        String[] projection = new String[] {MediaStore.Images.ImageColumns._ID };
                        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        String[] selectionArgs = new String[] {filePath};

                        // The file URI is dropped so that only a MediaStore content URI found or
                        // inserted below is handed to other apps. If neither works, url stays null
                        // and nothing is launched.
                        url = null;

                        // The scanner broadcast sent after the copy is asynchronous, so the row
                        // may not exist yet; that is why the insert fallback follows.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                        if (cur != null && cur.moveToFirst()) {

                            int imageId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));

                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                            url = Uri.withAppendedPath(baseUri, "" + imageId);

                        } else if (file.exists()) {

                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                            // Inserts a row carrying only the file path; insert returns the new
                            // row's URI, or null on failure.
                            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cur != null) {

                            cur.close();
                        }

                        if (url != null) {

                            // ACTION_ATTACH_DATA with an image type lets apps that accept images,
                            // such as wallpaper pickers, offer to use the photo.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(url, "image/*");

                            intent.putExtra("mimeType", "image/*");

                            // Grants the chosen app access to the content URI for this request.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {

                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {

                                // Reached when no activity can handle the chooser intent; the
                                // fallback is tried first, then the direct stream below.
                                if (WallpaperFallback.isChooserAvailable()) {

                                    WallpaperFallback.show(Gallery218365.this);

                                } else {

                                    try {

                                        // Same direct setStream sequence as the first branch,
                                        // using the asset rather than the copied file.
                                        if (!photoPath.isEmpty()) {

                                            try {

                                                wallpaperPending = true;

                                                InputStream in = getResources().getAssets().open(photoPath);

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery218365.this);

                                                wallpaperManager.setStream(in);

                                                in.close();

                                            } catch (IOException ex) {

                                                wallpaperPending = false;

                                                Toast.makeText(Gallery218365.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } catch (NullPointerException ex) {
                                        // Ignored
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
     *
     * Open Photo Detail
     *
     */

    @Override
    public final void openDetail(int index) {

        // The detail activity is resolved by name at run time; if the class cannot be found, the
        // tap is silently ignored.
        String className = "com.mivorio.dev623844.app687072.Gallery218365_Content";

        Class<?> detailClass;

        try {

            detailClass = Class.forName(className);

            Intent intent = new Intent(Gallery218365.this, detailClass);
            // CLEAR_TOP reuses an existing detail activity in the task and removes anything above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is passed under this key.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {

            return;
        }

    }

    /**
     *
     * Is There A Home Button?
     *
     */

    @Override
    protected final boolean isHomeButtonEnabled() {

        // No home/up button on this screen.
        return false;
    }

    /**
     *
     * Activity Classes
     *
     */

    @Override
    public final String[] getClassNames() {

        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     *
     * Screen Name (Analytics)
     *
     */

    @Override
    protected final String getScreenName() {

        return "Photo Index";
    }

    /**
     *
     * Activity Title
     *
     */

    @Override
    protected final String getActivityTitle() {

        return getString(R.string.Gallery218365_activity_title);
    }

    /**
     *
     * Content Check
     *
     */

    @Override
    protected final boolean isContentLoaded() {

        // Delegates to the shared static rules object with the key "none".
        return contentRules.check(this, "none");
    }

    /**
     *
     * Setup Layout
     *
     */

    @Override
    protected final void setupLayout() {

        // onCreate looks up R.id.recycler and R.id.contentAdLayout, so this layout is expected to
        // provide them; without a recycler the grid setup is skipped by the null check there.
        setContentView(R.layout.photo_index_main);

    }

    /**
     *
     * Adloader
     *
     */

    @Override
    public final void loadAds() {

        super.loadAds();

        AdLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    /**
     *
     * Back
     *
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**********************************************************************************************/

    /** Activity Lifecycle */

    /**
     *
     * Create
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Base setup runs first, so the views looked up below are available afterwards.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, intentFilter);

        // The theme is looked up only while themeId still holds its -1 default.
        if (themeId == -1) themeId = NavigationMenuHandler.getThemeId(this);

        setupActionBar();

        //Layout

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            final Display screen = wm.getDefaultDisplay();

            // Starts from a third of the shorter screen side. On a 1920 × 1080 screen: min(640,
            // 360) = 360, integer columns 1920 / 360 = 5, real ratio 5.33.
            thumbnailSize = Math.min(screen.getWidth() / 3, screen.getHeight() / 3);

            columnCount = screen.getWidth() / thumbnailSize;

            double columnRemainder = (double) screen.getWidth() / thumbnailSize;

            // Rounds the column count up when the ratio has a fraction, so 5.33 becomes 6 columns
            // rather than leaving a gap at the right edge.
            if (columnCount < columnRemainder) ++columnCount;

            // Thumbnails shrink to fill the width exactly: 1920 / 6 = 320 px in the example, while
            // 1080 / 3 = 360 px on a portrait 1080-wide screen stays unchanged.
            thumbnailSize = screen.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so content changes never resize
            // the RecyclerView itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {

                case 0:

                    layoutManager = new LinearLayoutManager(Gallery218365.this);

                    break;

                case 1:

                    layoutManager = new GridLayoutManager(Gallery218365.this, columnCount);

                    break;

                default:

                    layoutManager = new LinearLayoutManager(Gallery218365.this);

                    break;

            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter needs the final thumbnailSize, so it must be created after the
            // calculation above.
            adapter = new Gallery218365.GalleryAdapter(this, thumbnailSize, Gallery218365.this);

            // Spacing decoration is added only in grid mode.
            if (layoutMode == 1) recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));

            recyclerView.setAdapter(adapter);

        }

        //Ads

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     *
     * Create Options Menu
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     *
     * Option Item Selected
     *
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     *
     * Context Item Selected
     *
     */

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;

        // Item ids carry the photo index and group ids the action, as set in onCreateContextMenu.
        // -1 is RecyclerView.NO_POSITION, which a holder reports when it has no position.
        final int photoIndex = item.getItemId();

        if (photoIndex != -1) {

            switch (item.getGroupId()) {

                // Set as wallpaper
                case 1: {

                    if (canSetWallpaper) {

                        // Both values are stored before asking, because the permission result
                        // arrives later in onRequestPermissionsResult, which reads
                        // pendingItemPosition.
                        pendingRequestCode = 2;
                        pendingItemPosition = photoIndex;

                        // Check if we have write permission
                        int permissionStatus = ContextCompat.checkSelfPermission(Gallery218365.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

                            // When a rationale is due, a dialog explains it first. Only the
                            // positive button requests the permission; the listener's switch
                            // ignores the negative button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery218365.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String notice = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener;

                                listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                ActivityCompat.requestPermissions(Gallery218365.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);

                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(notice)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                                return true;


                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(Gallery218365.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);

                                return true;
                            }


                        } else {

                            // Permission is already granted, so the wallpaper is applied right
                            // away.
                            applyWallpaper(pendingItemPosition);
                        }

                    }

                    // The menu event counts as handled whether or not anything was done.
                    return true;

                }

                // Save (no action)
                case 2: {

                    return true;

                }

                // Share
                case 3: {

                    if (canShare) {

                        Intent shareIntent = null;

                        if (canShare) {

                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The share type is fixed to image/jpeg whatever the asset's
                            // extension.
                            String photoPath = photoPath(photoIndex);

                            if (!photoPath.isEmpty()) {

                                // Shares a content URI whose path after the provider authority is
                                // the same asset path that photoPath built.
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse(
                                                "content://com.mivorio.dev623844.app687072.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {

                                // An empty asset path means nothing is shared.
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {

                            startActivity(shareIntent);
                        }
                    }

                    result = true;
                    break;

                }

                default: {

                    // Unknown groups are left to the base activity.
                    result = super.onContextItemSelected(item);
                    break;
                }

            }

        } else {

            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     *
     * Start
     *
     */

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     *
     * Resume
     *
     */

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     *
     * Pause
     *
     */

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     *
     * Stop
     *
     */

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     *
     * Destroy
     *
     */

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The receiver registered in onCreate is released here.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     *
     * Adapter
     *
     */

    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * Thumbnail loader created in the constructor; onBindViewHolder asks it for each path.
         */
        private AssetImageLoader imageCache = null;
        Resources resources;
        int fileListRes = R.array.Gallery218365_photo_index_files;
        String[] photoFiles;

        /**
         *
         * == Constructor
         *
         */

        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);

            imageCache = AssetImageLoader.create(context);

            resources = context.getResources();
            // The item count and positions come from photo_index_files, while taps and menu
            // actions resolve positions through photo_files in photoPath, so the two arrays must
            // match in length and order.
            photoFiles = resources.getStringArray(fileListRes);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         *
         * == Adapter: Item Count
         *
         */

        @Override
        public final int getItemCount() {

            return photoFiles.length;
        }

        /**
         * == Adapter: On Bind View Holder
         *
         */

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because onCreateViewHolder only ever creates ThumbnailHolder.
            final ThumbnailHolder viewHolder = (ThumbnailHolder) holder;

            if (viewHolder != null) {

                if (viewHolder.thumbnail != null) {

                    String path = "Gallery218365/gallery_687072_623844_218365/" + photoFiles[position];

                    ImageLoadTask lastTask = new ImageLoadTask(viewHolder.thumbnail, path);

                    // The tag marks which path this recycled view currently shows, and is set
                    // before the load starts.
                    viewHolder.thumbnail.setTag(path);

                    // When the loader returns a drawable it is shown at once and the tag cleared.
                    // Otherwise the view keeps its path tag, and the ImageLoadTask passed in
                    // carries the same view and path.
                    BitmapDrawable value = imageCache.loadBitmap(path, lastTask);

                    if (value != null) {

                        viewHolder.thumbnail.setImageDrawable(value);

                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         *
         * == Adapter: On Create View Holder
         *
         */

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent so layout params resolve, but not attached, because
            // RecyclerView attaches item views itself.
            View layout = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and click callback.
            return new ThumbnailHolder(layout, thumbnailSize, clickListener);
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             *
             * == View Holder Fields
             *
             */

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            /**
             *
             * == View Holder Constructor
             *
             */

            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {

                super(view);

                /** Click Listener */

                this.clickListener = clickListener;
                // The whole item view handles taps, not only the image.
                view.setOnClickListener(this);

                /** Context Menu */

                if (canSetWallpaper || canShare) {

                    // A long-press menu is wired only if at least one action is enabled; with both
                    // flags off, a long press shows no menu.
                    view.setOnCreateContextMenuListener(this);
                }

                /** Image View */

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {

                    // Forces a square box of thumbnailSize on each side, such as 320 × 320 px in
                    // the six-column example.
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(imgParams);
                }
            }

            /**
             *
             * == View Holder: On Click
             *
             */

            @Override
            public final void onClick(View v) {
                /** Click Callback */

                if (clickListener != null) {

                    // Reports the holder's current adapter position rather than the position at
                    // bind time, so the index stays correct after items move.
                    clickListener.openDetail(getAdapterPosition());
                }
            }

            /**
             *
             * == View Holder: On Create Context Menu
             *
             */

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // This position becomes the menu item id, which onContextItemSelected reads back
                // as the photo index.
                int itemIndex = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {

                    // Group 1 matches the wallpaper case in onContextItemSelected.
                    menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {

                    // Group 3 matches the share case in onContextItemSelected.
                    menu.add(3, itemIndex, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

}
