/*
 * Gson-mapped road-assistance contact entry. It holds a PHONE or EMAIL type, a raw order-type
 * number, display texts, a value, a sort order and dealer details. The two nested enums each pair
 * a constant with an int code.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoadAssist implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public RoadAssistanceType type;
    /**
     * Kept as an int rather than the enum; its numbers line up with
     * RoadAssistanceOrderType.getValue().
     */
    @SerializedName("orderType")
    public int orderType;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("value")
    public String value;
    @SerializedName("Order")
    public int order;
    @SerializedName("dealerInfo")
    public DealerInfoAssist dealerInfo;

    /**
     * By default Gson matches enum constants by name (PHONE, EMAIL), not by intValue, so these
     * codes serve only callers of getValue.
     */
    public enum RoadAssistanceType {
        PHONE(0),
        EMAIL(1);

        private int intValue;

        private RoadAssistanceType(int i) {
            intValue = i;
        }

        public int getValue() {
            return intValue;
        }
    }

    /**
     * OTHER is 0, EMERGENCY is 1 and FAVORITEDEALER is 2, the numbers compared against orderType.
     */
    public enum RoadAssistanceOrderType {
        OTHER(0),
        EMERGENCY(1),
        FAVORITEDEALER(2);

        private int intValue;

        private RoadAssistanceOrderType(int i) {
            intValue = i;
        }

        public int getValue() {
            return intValue;
        }
    }

}
