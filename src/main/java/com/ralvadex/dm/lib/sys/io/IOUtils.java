/*
 * Reads an input stream fully into memory through an 8 KB buffer, then decodes the collected bytes
 * as UTF-8 text.
 */
package com.ralvadex.dm.lib.sys.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Reads the stream to its end as UTF-8 text. */
    public static String toString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoding happens once at the end, so a multi-byte character split across two reads is
        // still decoded whole.
        return out.toString("UTF-8");
    }
}
