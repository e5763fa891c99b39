/*
 * DealerBase plus the dealer's phone numbers, read as strings from the JSON key phones.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockDealer extends DealerBase {

    @SerializedName("phones")
    public List<String> Phones;
}
