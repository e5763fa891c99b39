/*
 * Reads an asset fully into memory in 4 KB chunks, decodes it as UTF-8 and parses it as one JSON
 * object; any I/O or parse error returns null.
 */
package com.brisanor.android.cmn.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads a JSON object from the application's assets.
 */
public class JsonAssets {
    /**
     * @return The object, or null when the asset is missing or is not a JSON object.
     */
    public static JSONObject read(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // With a non-empty buffer, read returns -1 only at the end of the stream, so the >
                // 0 test ends the loop only there.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                // Runs even when parsing throws, so the asset stream is always closed.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
