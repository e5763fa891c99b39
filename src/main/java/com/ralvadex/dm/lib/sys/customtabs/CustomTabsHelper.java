/*
 * Holds only the fallback contract: an opener, given a context and an auth state, used instead of
 * a Custom Tab.
 */
package com.ralvadex.dm.lib.sys.customtabs;

import android.content.Context;

/**
 * Custom Tabs helpers: the fallback that opens a page when no Custom Tabs browser is at hand.
 */
public class CustomTabsHelper {

    /**
     * Opens the page in the app itself instead of a Custom Tab.
     */
    public interface CustomTabFallback {
        void openUri(Context context, int authState);
    }
}
