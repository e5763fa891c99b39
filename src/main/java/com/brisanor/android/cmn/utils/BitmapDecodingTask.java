/*
 * Decodes one image file off the main thread in two passes. A bounds-only pass reads the width and
 * height, a power-of-two sample size is picked from them and the requested size, and a second pass
 * decodes the pixels at that sample. The bitmap, or the exception kept in error, reaches the
 * listener on the main thread through onPostExecute.
 */
package com.brisanor.android.cmn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

/**
 * Decodes an image file in the background, scaled down by powers of two to about the given size.
 */
public class BitmapDecodingTask extends AsyncTask<String, Void, Bitmap> {
    public interface BitmapDecodingListener {
        void onComplete(Bitmap bitmap);

        void onError(Exception e);
    }

    private final BitmapDecodingListener listener;
    private final Point size;
    private Exception error;

    public BitmapDecodingTask(BitmapDecodingListener listener, Point size) {
        this.listener = listener;
        this.size = size;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths[0], options);
            int sample = 1;
            // Doubles the sample while one more halving still leaves both sides at least the
            // requested size. For example, 4000x3000 with size 1000x700 goes to 2 (2000x1500),
            // then 4 (1000x750), and stops because 4000/8=500 is under 1000. A null or
            // non-positive size keeps 1.
            while (size != null && size.x > 0 && size.y > 0
                    && options.outWidth / (sample * 2) >= size.x && options.outHeight / (sample * 2) >= size.y) {
                sample *= 2;
            }
            // Fresh options so that inJustDecodeBounds is off and the pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
            // decodeFile gives null instead of throwing for an undecodable file, so that case
            // becomes an exception for onError.
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + paths[0]);
            }
            return bitmap;
        } catch (Exception e) {
            // Kept for onPostExecute, which runs after this on the main thread.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onComplete(bitmap);
        } else {
            listener.onError(error);
        }
    }
}
