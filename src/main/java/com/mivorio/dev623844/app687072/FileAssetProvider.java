/*
 * Content provider that serves app assets by URI path, taking everything after the leading slash
 * as the asset name. Both open methods return AssetManager.openFd descriptors, and failures become
 * FileNotFoundException with a localized message. query returns one row describing the file.
 * Insert, update and delete change nothing, and the type is always image/jpeg.
 */
package com.mivorio.dev623844.app687072;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so the path "/images/a.jpg" opens the asset "images/a.jpg".
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
            }
        }
        // Both a missing asset and any IOException from openFd, which fails for assets stored
        // compressed, end here.
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(getErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A size of 0 means unknown, and it decides which columns the cursor has.
        long size = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor afd = this.assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                // the size column is left out when the asset cannot be opened
            }
        }
        // Without a size the later columns shift left by one, and the row indices below follow
        // that shift.
        String[] columns = size != 0 ? new String[]{"_display_name", "_size", "mime_type", "_data"} : new String[]{"_display_name", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[(size != 0 ? 4 : 3)];
        // The display name is the last path segment, for example "a.jpg".
        row[0] = uri.getLastPathSegment();
        if (size != 0) {
            row[1] = Long.valueOf(size);
            row[2] = "image/jpeg";
            // The _data column also holds just the last segment, not a filesystem path.
            row[3] = uri.getLastPathSegment();
        } else {
            row[1] = "image/jpeg";
            row[2] = uri.getLastPathSegment();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The message comes from a string resource with the URI as its format argument, read through
     * the application singleton.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
