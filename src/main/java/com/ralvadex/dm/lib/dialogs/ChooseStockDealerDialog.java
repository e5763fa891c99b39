/*
 * Shows stock dealers by name in a DmBaseListDialog, with a title chosen from Settings flags.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.StockDealer;
import com.ralvadex.dm.lib.sys.Settings;

import java.util.List;

public class ChooseStockDealerDialog extends DmBaseListDialog<StockDealer> {

    public ChooseStockDealerDialog(Context context, List<StockDealer> contents) {
        super(context, createAdapter(context, contents), getTitle(context));

    }

    private static SimpleTextAdapter<StockDealer> createAdapter(Context context, List<StockDealer> contents) {
        return new SimpleTextAdapter<StockDealer>(context, contents) {
            @Override
            public String getText(int position) {
                return getItem(position).name;
            }
        };

    }

    private static String getTitle(Context context) {
        // Flags are checked in order (autocenter, moto, BRP), so the first true one wins. E.g.
        // with IS_AUTOCENTER and MOTO both true the autocenter title is used, and with none true
        // the generic dealer title is used.
        return Settings.IS_AUTOCENTER ? context.getString(R.string.StockDialogs_ChooseAutocenter)
                    : Settings.MOTO ? context.getString(R.string.StockDialogs_ChooseMotocenter)
                    : Settings.IS_BRP ? context.getString(R.string.StockDialogs_ChooseBRPcenter)
                    : context.getString(R.string.StockDialogs_ChooseDealer);
    }
}
