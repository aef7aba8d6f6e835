/*
 * Checks account input against precompiled patterns, and the pattern checks trim blanks at both
 * ends before matching. Also masks email names and counts a width in which characters above 255
 * count double. Every method accepts null and returns false, "" or 0 for it.
 */
package com.dradenix.airnut.util;

import java.util.regex.Pattern;

/**
 * Input checks for the account screens (email, mobile number, SMS code, password), the
 * Chinese-or-Latin test of the city search, and the byte length used by the name limits.
 */
public class RegexUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** An 11-digit mainland mobile number. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/**
	 * Four to six digits: "12345" passes and "123" fails.
	 */
	private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");
	/**
	 * Matches one character in the range U+4E00 to U+9FA5; find() accepts such a character
	 * anywhere in the text.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	public static boolean isPhoneVerifyCode(String text) {
		return text != null && SMS_CODE.matcher(text.trim()).matches();
	}

	/**
	 * 6 to 16 characters, the length the account screens ask for.
	 */
	public static boolean isValidPassword(String text) {
		// Only the length is checked, without trimming, so six spaces pass.
		return text != null && text.length() >= 6 && text.length() <= 16;
	}

	/**
	 * True when the text holds at least one Chinese character.
	 */
	public static boolean isChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}

	/**
	 * Keeps the first character of the name and the whole domain: "alice@mail.example" gives
	 * "a****@mail.example". Text without '@' is returned as it is.
	 */
	public static String maskEmail(String email) {
		if (email == null) {
			return "";
		}
		int at = email.indexOf('@');
		// A value of 0 means the text starts with '@' and has no name character to keep, so that
		// case is returned unmasked as well.
		if (at <= 0) {
			return email;
		}
		return email.charAt(0) + "****" + email.substring(at);
	}

	/**
	 * Characters above 255 count 2 and others 1, as FilterEmojiEditTextForNutNameAndX cuts names.
	 */
	public static int getByteLength(String text) {
		if (text == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			// Example: "ab中" counts 1 + 1 + 2 = 4.
			count += text.charAt(i) > 255 ? 2 : 1;
		}
		return count;
	}
}
