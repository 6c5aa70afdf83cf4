/*
 * A callback that puts an asynchronously loaded bitmap into an ImageView, matching the view's tag
 * against the requested path.
 */
package com.mivorio.dev623844.app687072;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap only while the view still waits for that path: a recycled view's tag names
 * another path by then.
 */
public final class ImageLoadTask implements AssetImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable drawable) {
        // The caller sets the tag to the path before asking for the load. Calling equals on the
        // path also covers a null tag.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a later callback for it changes
            // nothing.
            imageView.setTag(null);
        }
    }
}
