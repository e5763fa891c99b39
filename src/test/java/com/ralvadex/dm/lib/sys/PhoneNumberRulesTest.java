/*
 * Tests the TextUtils phone helpers with libphonenumber's PhoneNumberUtil and RU as the default
 * region.
 */
package com.ralvadex.dm.lib.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;

/**
 * The phone rules that sign-in, phone change and car sharing rest on: the send button opens only
 * for a whole number, and the number goes out without its formatting.
 */
public class PhoneNumberRulesTest {

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    @Test
    public void onlyAWholeNumberOpensTheSendButton() {
        // libphonenumber judges validity for the region, so a number cut short fails at any
        // length, down to the bare country code.
        assertTrue(TextUtils.isValidPhoneNumber(util, "+7 900 123-45-67", "RU"));
        assertFalse(TextUtils.isValidPhoneNumber(util, "+7 900 123", "RU"));
        assertFalse(TextUtils.isValidPhoneNumber(util, "+7", "RU"));
    }

    @Test
    public void theFormattedNumberIsSentAsDigits() {
        // Only the plus and the digits are kept; spaces, brackets and dashes are dropped.
        assertEquals("+79001234567", TextUtils.clearPhoneNumber("+7 (900) 123-45-67"));
    }
}
