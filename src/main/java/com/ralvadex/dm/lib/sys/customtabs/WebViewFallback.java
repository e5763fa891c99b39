package com.ralvadex.dm.lib.sys.customtabs;

import android.content.Context;
import android.content.Intent;

import com.ralvadex.dm.lib.ServiceCatalogActivity;

/**
 * Fallback for Custom Tabs: opens {@link ServiceCatalogActivity} with the given state.
 */
public final class WebViewFallback implements CustomTabsHelper.CustomTabFallback {

    /**
     * @param context   The {@link Context} that starts the activity.
     * @param authState The state passed to the activity as the "state" extra.
     */
    @Override
    public void openUri(Context context, int authState) {
        // authState is passed as an int extra under the key "state"; the receiving activity must
        // read that same key and type.
        Intent intent = new Intent(context, ServiceCatalogActivity.class);
        intent.putExtra("state", authState);
        context.startActivity(intent);
    }
}
