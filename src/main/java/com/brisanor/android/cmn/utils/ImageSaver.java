/*
 * Writes one bitmap as PNG and reads it back, using the file named by fileName in either the
 * internal files folder or, after setExternal(true), the external files folder. save and load both
 * resolve the file at call time, so setFileName and setExternal must be set the same way before
 * each for a load to find what was saved.
 */
package com.brisanor.android.cmn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a bitmap as a PNG file in the application's internal or external files folder, and loads
 * it back.
 */
public class ImageSaver {
    private final Context context;
    private String fileName = "image.png";
    private boolean external;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private File getFile() {
        return new File(external ? context.getExternalFilesDir(null) : context.getFilesDir(), fileName);
    }

    /**
     * @return Whether the bitmap was written; a null bitmap writes nothing.
     */
    public boolean save(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(getFile());
            try {
                // PNG is lossless and ignores the quality of 100; the result is compress's own
                // success flag.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the stream is released even when compress throws; a failing
                // close lands in the catch and gives false.
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return The saved bitmap, or null when there is none.
     */
    public Bitmap load() {
        File file = getFile();
        // A file that exists but is not a decodable image still gives null from decodeFile.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
