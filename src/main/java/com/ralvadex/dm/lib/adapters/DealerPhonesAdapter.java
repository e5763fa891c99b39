/*
 * Subclass of PhonesAdapter that passes its arguments straight through and adds no behavior.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;

import java.util.List;

public class DealerPhonesAdapter extends PhonesAdapter {

    public DealerPhonesAdapter(Context context, List<String> items) {
        super(context, items);
    }
}
