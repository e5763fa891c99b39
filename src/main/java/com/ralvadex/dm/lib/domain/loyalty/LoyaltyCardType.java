/*
 * Describes a loyalty card type with a description, id, image and name. decodeType holds one of
 * the codes NONE, EAN13 or QR.
 */
package com.ralvadex.dm.lib.domain.loyalty;

import com.ralvadex.dm.lib.domain.ImageInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoyaltyCardType implements Serializable {
    /**
     * Starts at NONE, which is 0, so the code stays NONE when the object is constructed and no
     * value is set.
     */
    @SerializedName("decodeType")
    public int decodeType = NONE;
    @SerializedName("description")
    public String description;
    @SerializedName("id")
    public String id;
    @SerializedName("imageUrl")
    public ImageInfo image;
    @SerializedName("name")
    public String name;

    public static int NONE = 0;
    public static int EAN13 = 1;
    public static int QR = 2;

}
