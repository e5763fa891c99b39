package com.ralvadex.dm.lib;

/**
 * The library's data-binding ids: the same ids as the app's {@link com.ralvadex.dm.motorcar.BR}.
 */
public class BR extends com.ralvadex.dm.motorcar.BR {
}
