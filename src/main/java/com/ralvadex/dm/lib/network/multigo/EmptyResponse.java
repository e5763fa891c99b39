/*
 * Response that carries only an error code, with constants naming known codes.
 */
package com.ralvadex.dm.lib.network.multigo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmptyResponse implements Serializable {

    public static final int OK_CODE = 0;
    public static final int UNKNOWN_ERROR_CODE = 7000;
    public static final int TO_FEW_PARAMETERES_CODE = 7001;
    public static final int BAD_PARAMETER_TYPE_CODE = 7007;
    public static final int UNKNOWN_CLIENT_CODE = 7003;


    public  static final int NO_FILTER = 7101;

    /**
     * Compared against the constants above; OK_CODE, 0, means the request succeeded.
     */
    @SerializedName("err")
    public int err;
}
