/*
 * Calls the static FinesTaxesValidationHelper checks with inputs that each pass, or fail by one
 * rule: a check digit, the length, or the alphabet.
 */
package com.ralvadex.dm.lib.sys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The document checks that the fines and taxes search runs before it asks the server.
 */
public class FinesTaxesValidationHelperTest {

    @Test
    public void innNeedsTwelveDigitsWithBothControlDigits() {
        // By the standard twelve-digit INN checksum, the first ten digits weighted
        // 7,2,4,10,3,5,9,4,6,8 sum to 148, which is 5 mod 11; the first eleven weighted
        // 3,7,2,4,10,3,5,9,4,6,8 sum to 141, which is 9, so the number must end in 59; the spaces
        // around it must be ignored.
        assertTrue(FinesTaxesValidationHelper.isValidINN(" 500100732259 "));
        assertFalse(FinesTaxesValidationHelper.isValidINN("500100732258")); // last control digit off
        assertFalse(FinesTaxesValidationHelper.isValidINN("500100732149")); // first control digit off
        assertFalse(FinesTaxesValidationHelper.isValidINN("5001007322"));   // a company's ten digits
    }

    @Test
    public void carDocumentsAndLicencesTakeDigitsOrCyrillicLettersInTheSeries() {
        assertTrue(FinesTaxesValidationHelper.isValidCarDocument("7712345678"));
        // The АВ here is two Cyrillic letters that look just like the Latin AB below; only the
        // alphabet differs.
        assertTrue(FinesTaxesValidationHelper.isValidDriverLicence("77АВ123456"));
        assertFalse(FinesTaxesValidationHelper.isValidDriverLicence("77AB123456")); // Latin letters
        assertFalse(FinesTaxesValidationHelper.isValidCarDocument("77АВ12345"));   // too short
    }
}
