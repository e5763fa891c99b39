/*
 * Validates a 12-digit personal INN by its format and its two weighted check digits. It also
 * checks vehicle documents and driver licences against one shared pattern.
 */
package com.ralvadex.dm.lib.sys;

import java.util.regex.Pattern;

public class FinesTaxesValidationHelper {
	// Шаблоны валидации
	private static final Pattern INN_PATTERN_NATURAL_PERSON = Pattern.compile("^\\d{12}$");

	// Массив весовых коэффициентов для проверки контрольных цифр ИНН
	private final static int[] checkArr = new int[] { 3,7, 2,4,10,3,5,9,4,6,8 };

	/**
	 * The input must not be null; it is trimmed first, so surrounding spaces are accepted.
	 */
	public static boolean isValidINN(String inn){
		inn = inn.trim();
		return INN_PATTERN_NATURAL_PERSON.matcher(inn).matches() && INNStep(inn, 2, 1) && INNStep(inn, 1, 0);
	}

	/**
	 * Weights the first length-minus-delimiter digits with checkArr from offset next; subtracting
	 * 0x30 turns an ASCII digit into its value. The result must equal the digit at that position,
	 * so with a sum of 123, 123 % 11 is 2 and that digit must be 2.
	 */
	private static boolean INNStep(String inn, int delimiter, int next){
		boolean result = false;
		int id1 = 0;
		for(int a = 0; a < inn.length() - delimiter; ++a)
			id1 += ((int) inn.charAt(a) - 0x30) * checkArr[a + next];
		if((id1 % 11) % 10 == ((int) inn.charAt(inn.length() - delimiter) - 0x30))
			result = true;
		return result;
	}

	/**
	 * Ten characters: two digits, then two digits or two Cyrillic letters, then six digits; no
	 * trimming is done.
	 */
	private static final Pattern CAR_DOCUMENT_PATTERN = Pattern.compile("^\\d{2}(\\d{2}|[а-яА-ЯёЁ]{2})\\d{6}$");

	public static boolean isValidCarDocument(String document) {
		return CAR_DOCUMENT_PATTERN.matcher(document).matches();
	}

	public static boolean isValidDriverLicence(String licence) {
		return CAR_DOCUMENT_PATTERN.matcher(licence).matches();
	}
}
