/*
 * Gson-mapped record pairing a phone number with the object it belongs to. ObjectType carries one
 * of the seven codes declared here, and ObjectId identifies that object.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

public class PhoneCallInfo {
    /**
     * These codes are static but not final, so they are read at runtime rather than inlined into
     * callers.
     */
    public static int DEALER = 1;
    public static int NEWS = 2;
    public static int ACTION = 3;
    public static int PERSONALDEAL = 4;
    public static int STOCKCAR = 5;
    public static int STOCKUSEDCAR = 6;
    public static int STOCK_ACCESSORY = 7;

    @SerializedName("Phone")
    public String phone;
    @SerializedName("ObjectType")
    public int type; //1: dealer, 2: news, 3: actions, 4: personal deals, 5: stockcars, 6: used cars, 7: stock accessory
    @SerializedName("ObjectId")
    public String objectId;
}
