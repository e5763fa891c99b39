package com.ralvadex.dm.lib.sys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps images as PNG files in the app's internal storage, by file name.
 */
public class InternalStorageImageSaver {

    public static void saveImage(Context context, String fileName, Bitmap bitmap) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            remoto.library.utils.Log.e("Image not saved: " + fileName, e);
        }
    }

    /** The saved image, or null when there is none. */
    public static Bitmap loadImage(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
