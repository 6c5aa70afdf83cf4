/*
 * Reads an image stream fully into memory, measures the image without decoding pixels, then
 * decodes it shrunk by a power-of-two sample size to fit a width and height. A separate pair of
 * static bounds is kept that callers can set and read. decode itself uses only its own parameters.
 */
package com.mivorio.dev623844.app687072;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AssetImageLoader's decoder, with the largest width and height to decode to.
 */
final class BitmapDecoder {
    /**
     * Both start at zero, which hasBounds reads as no bounds set.
     */
    static int maxWidth;
    static int maxHeight;

    private BitmapDecoder() {
    }

    static boolean hasBounds() {
        return maxWidth > 0 && maxHeight > 0;
    }

    static int getMaxWidth() {
        return maxWidth;
    }

    static int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Decodes with the power-of-two sample size that fits the image within the bounds, or gives
     * null where the stream holds no image.
     */
    static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException {
        // The whole stream is buffered because the data is decoded twice. The stream is read to
        // its end and left open for the caller to close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Data that is not an image leaves both sizes unset, so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until both sides fit: 1000x600 into 300x300 goes 1, 2, 4, giving 250x150.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and real pixels come back.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
