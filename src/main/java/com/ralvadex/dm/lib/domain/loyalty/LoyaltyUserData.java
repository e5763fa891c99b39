/*
 * Represents one loyalty card account, with a shared NULL instance that serves as an empty marker.
 * A static helper looks up an entry by id in a list.
 */
package com.ralvadex.dm.lib.domain.loyalty;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoyaltyUserData implements Serializable {
    /**
     * isNull compares identity with this instance, so a separately built empty LoyaltyUserData is
     * not treated as NULL.
     */
    public static LoyaltyUserData NULL = new LoyaltyUserData();
    @SerializedName("attributes")
    public LoyaltyUserDataAttributes attributes;
    @SerializedName("balance")
    public Double balance;
    @SerializedName("cardType")
    public LoyaltyCardType cardType;
    @SerializedName("content")
    public String content;
    @SerializedName("id")
    public String id;
    @SerializedName("number")
    public String number;
    @SerializedName("owner")
    public String owner;

    public boolean isNull(){
        return this == NULL;
    }
    public boolean isSpendingAvailable(){
        // When attributes is missing, spending counts as not allowed.
        return attributes != null && attributes.canSpend;
    }

    /**
     * Returns the first entry whose id equals uid. It returns null when uid is null, the list is
     * empty or nothing matches, and an entry with a null id never matches.
     */
    public static LoyaltyUserData find(List<LoyaltyUserData> dataList, String uid){
        if (uid == null || dataList.isEmpty()) return null;
        for (LoyaltyUserData data : dataList) {
            if (uid.equals(data.id))
                return data;
        }
        return null;
    }
}
