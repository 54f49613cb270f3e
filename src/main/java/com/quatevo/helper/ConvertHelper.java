/*
 * Static conversions used across the app: null-tolerant string, int and boolean conversion, date
 * parsing and formatting, MD5 hex digests, and Base64 encoding and decoding. The string-returning
 * methods that catch exceptions answer "" instead of throwing.
 */
package com.quatevo.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 类型转换帮助类
 */
public class ConvertHelper {

	public static String ConvertToStr(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * Null and non-numeric text both end in the catch and give 0; " 12 " gives 12 after trimming.
	 */
	public static int ConvertToInt(Object o) {
		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}
		try {
			return Integer.parseInt(o.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean ConvertToBool(Object o) {
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		String s = ConvertToStr(o).trim();
		// For example, "TRUE" and "1" give true, while null, "" and "yes" give false.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	public static java.sql.Date StringConverToDate(String s, String fmt)
			throws ParseException {
		// Throws ParseException when s does not fit fmt; the result keeps the parsed instant in
		// milliseconds.
		return new java.sql.Date(new SimpleDateFormat(fmt).parse(s).getTime());
	}

	public static String DateConverToString(java.util.Date d, String fmt) {
		return new SimpleDateFormat(fmt).format(d);
	}

	// 32位小写MD5
	public static String MD5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The 0xff mask stops negative bytes from printing as signed values, so each byte
				// becomes exactly two hex digits, for example -1 becomes "ff". Sixteen digest
				// bytes therefore give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// 本地保存密码用的可逆编码
	public static String encrypt(String s) {
		try {
			// NO_WRAP keeps the output on one line with no trailing newline, and decrypt uses the
			// same flag to reverse it; a null input ends in the catch and gives "".
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String s) {
		try {
			// Input that is not valid Base64 ends in the catch and gives "".
			return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isEmail(String s) {
		return s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
