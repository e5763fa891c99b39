/*
 * Gson-mapped settings read from the server: currency symbol, store link, image aspect ratios,
 * per-request settings, session settings and a body-shop search flag. Each ratio is 0.0 when its
 * key is absent from the JSON.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class holding server config.
 */
public class ServerConfig implements Serializable {
    @SerializedName("currencySymbol")
    public String currency;

    @SerializedName("appStoreLink")
    public String appStoreLink;

    /**
     * Images scale ratios taken from server.
     */
    @SerializedName("ratioNewsList")
    public double ratioNewsList;

    @SerializedName("ratioNewsWideScreen")
    public double ratioNewsWideScreen;

    @SerializedName("ratioCarList")
    public double ratioCarList;

    @SerializedName("ratioCarWideScreen")
    public double ratioCarWideScreen;

    /**
     * The JSON keys rationDc and rationDcList must stay spelled exactly this way to match the
     * payload.
     */
    @SerializedName("rationDc")
    public double rationDc;

    @SerializedName("rationDcList")
    public double rationDcList;

    @SerializedName("requestsSettings")
    public ServiceSettings requestsSettings;

    /**
     * The JSON key pinSettings fills sessionSettings.
     */
    @SerializedName("pinSettings")
    public SessionSettings sessionSettings;

    @SerializedName("searchDealersByBodyShopEnabled")
    public boolean searchDealersByBodyShopEnabled = false;
}
