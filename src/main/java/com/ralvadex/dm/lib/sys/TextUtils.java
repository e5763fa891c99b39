/*
 * Phone number helpers built on libphonenumber: stripping, validating and formatting the number as
 * it is typed.
 */
package com.ralvadex.dm.lib.sys;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class TextUtils {

    public static String clearPhoneNumber(String phoneNumber) {
        // Keeps only digits and plus signs, e.g. "+7 (12) 3-4" becomes "+71234".
        return phoneNumber.replaceAll("[^0-9\\+]", "");
    }

    public static boolean isValidPhoneNumber(PhoneNumberUtil phoneUtil, String number, String filter) {
        try {
            // filter is the region used for numbers without a leading plus; a parse failure counts
            // as invalid.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, filter);
            return phoneUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            return false;
        }
    }

    public static String formatPhone(PhoneNumberUtil phoneUtil, String number) {
        // The formatter's region comes from the device locale's country.
        AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(Locale.getDefault().getCountry());
        formatter.clear();
        String result = "";
        for (int i = 0; i < number.length(); i++) {
            // Each inputDigit returns the whole formatted text so far, so the last result is the
            // final one; an empty number returns "".
            result = formatter.inputDigit(number.charAt(i));
        }
        return result;
    }
}
