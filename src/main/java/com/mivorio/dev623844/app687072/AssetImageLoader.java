/*
 * Loads bitmaps from the app's assets on a background thread and keeps them in a cache keyed by
 * asset path. loadBitmap answers at once from the cache; otherwise it queues a request and returns
 * null. The worker takes requests in order and decodes each asset within bounds taken from the
 * screen's largest side. It then caches the bitmap and posts the callback through a Handler built
 * with the loader, so the loader must be created on a thread with a Looper.
 */
package com.mivorio.dev623844.app687072;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AssetImageLoader {
    private static final String TAG = "AssetImageLoader";
    // We need to inform the ui thread that the request has finished.
    private final Handler handler = new Handler();
    // The runnable that processes queued load requests.
    private final LoaderWorker worker = new LoaderWorker();
    /**
     * Read by loadBitmap on the caller's thread, and read and written by the worker thread.
     */
    final AssetImageLoader.BitmapCache cache;
    // A request queue, shared with the worker thread: it and workerRunning are used only while
    // holding the queue's lock.
    private final ArrayList<AssetImageLoader.LoadRequest> queue;
    private boolean workerRunning = false;
    /**
     * Held weakly so the loader does not keep the context alive; once the context is collected,
     * queued requests are removed without being loaded or answered.
     */
    private WeakReference<Context> contextRef = null;

    private Thread loaderThread = new Thread(worker);

    private AssetImageLoader(AssetImageLoader.BitmapCache c, Context context) {
        cache = c;
        queue = new ArrayList<>();
        contextRef = new WeakReference<>(context);
    }

    public static AssetImageLoader create(Context ctx) {
        return new AssetImageLoader(new AssetImageLoader.SoftBitmapCache(), ctx);
    }

    /**
     * A cached path whose soft reference has been cleared falls through and is loaded again; on a
     * miss the drawable arrives only through the callback, on the handler's thread.
     */
    public final BitmapDrawable loadBitmap(String name, AssetImageLoader.LoadCallback callback) {
        if (cache.contains(name)) {
            Bitmap b = cache.get(name);
            if (b != null) {
                return new BitmapDrawable(b);
            }
        }
        final AssetImageLoader.LoadRequest request = new AssetImageLoader.LoadRequest(name, callback);
        synchronized (queue) {
            queue.add(request);

            // A Thread can be started only once: start the first one, and after its worker finds
            // the queue empty, wrap the same runnable in a new Thread.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else {
                if (!workerRunning) {
                    loaderThread = new Thread(worker);
                    loaderThread.start();
                }
            }
            // Set under the same lock the worker uses to clear it, so a request added here is
            // either taken by the running worker or starts a new thread.
            workerRunning = true;
        }

        return null;
    }

    final class LoadRequest {
        final String path;
        final AssetImageLoader.LoadCallback callback;

        public LoadRequest(String path, AssetImageLoader.LoadCallback c) {
            this.path = path;
            this.callback = c;
        }
    }

    final class LoaderWorker implements Runnable {

        LoaderWorker() {
        }

        public final void run() {

            synchronized (this) {
                do {
                    final AssetImageLoader.LoadRequest request;
                    synchronized (queue) {
                        // Clearing the flag and returning while holding the lock ensures that a
                        // later loadBitmap sees the worker as stopped and starts a new thread.
                        if (queue.size() <= 0) {
                            workerRunning = false;
                            return;
                        }
                        request = queue.remove(0);
                    }
                    if (request == null) {
                        return;
                    }
                    // A path queued twice, or loaded after it was queued, is answered from the
                    // cache without decoding; the bitmap is fetched again when the posted runnable
                    // runs, and is skipped if it was cleared by then.
                    if (cache.contains(request.path)) {
                        if (cache.get(request.path) != null) {
                            handler.post(new Runnable() {
                                public final void run() {
                                    if (request.callback != null) {
                                        Bitmap b = cache.get(request.path);
                                        if (b != null) {
                                            request.callback.onBitmapLoaded(new BitmapDrawable(b));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }

                    Context ctx = null;
                    if (contextRef != null) {
                        ctx = contextRef.get();
                    }

                    if (ctx != null) {
                        try {
                            InputStream stream = ctx.getResources().getAssets().open(request.path);
                            try {
                                // The decode bounds are static and set once for both axes; for
                                // example, a largest side of 1920 makes both bounds 1920, and a
                                // side of 0 leaves them unset.
                                if (!BitmapDecoder.hasBounds()) {
                                    int largestSide = ScreenSize.getLargestSide();
                                    if (largestSide > 0) {
                                        BitmapDecoder.maxHeight = largestSide;
                                        BitmapDecoder.maxWidth = largestSide;
                                    }
                                }
                                Bitmap b = BitmapDecoder.decode(stream, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                if (b != null) {

                                    // Cached before posting, so requests for this path hit the
                                    // cache even before the callback runs; a null decode result
                                    // caches nothing and posts no callback.
                                    cache.put(request.path, b);

                                    final BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), b);
                                    handler.post(new Runnable() {
                                        public final void run() {
                                            if (request.callback != null) {
                                                request.callback.onBitmapLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Runs even when decoding throws; an IOException from open or
                                // close ends this request with no callback, and the loop goes on
                                // to the next one.
                                stream.close();
                            }
                        } catch (IOException e) {
                        }
                    }

                } while (true);
            }
        }

    }

    public interface LoadCallback {
        void onBitmapLoaded(BitmapDrawable drawable);
    }

    protected interface BitmapCache {
        Bitmap get(String s);

        void put(String s, Bitmap b);

        boolean contains(String s);
    }

    /**
     * The garbage collector may clear a bitmap under memory pressure while its key stays, so
     * contains can be true while get returns null, a case both callers check.
     */
    protected static final class SoftBitmapCache implements AssetImageLoader.BitmapCache {

        private final HashMap<String, SoftReference<Bitmap>> bitmaps;

        public SoftBitmapCache() {
            bitmaps = new HashMap<>();
        }

        public final Bitmap get(String s) {
            return bitmaps.get(s).get();
        }

        public final void put(String s, Bitmap b) {
            bitmaps.put(s, new SoftReference<>(b));
        }

        public final boolean contains(String s) {
            return bitmaps.containsKey(s);
        }
    }
}
