/*
 * Callback for forwarding a back press to a handler.
 */
package com.ralvadex.dm.lib.sys;

public interface BackPressedHandler {
    void onBackPressed();
}
