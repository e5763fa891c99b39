/*
 * Carries one fine lookup exchange: captcha URL, session and captcha ids, vehicle plate and
 * registration certificate numbers, the typed captcha word, a validation error and the resulting
 * fine details.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FineCheckEntity implements Serializable {
    @SerializedName("CaptchaUrl")
    public String CaptchaUrl;

    @SerializedName("SessionId")
    public String SessionId;

    @SerializedName("CaptchaSid")
    public String CaptchaSid;

    @SerializedName("LicensePlateNumber")
    public String LicensePlateNumber;

    @SerializedName("RegCertNumber")
    public String RegCertNumber;

    @SerializedName("CaptchaWord")
    public String CaptchaWord;

    @SerializedName("ValidationError")
    public String ValidationError;

    @SerializedName("FineDetails")
    public List<FineDetail> FineDetails;
}
