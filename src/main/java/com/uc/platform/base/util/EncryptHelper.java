/*
 * Wraps the platform's encrypt, decrypt and sign calls in PlatformInnerAPI with input checks, text
 * encoding and error logging. Byte-level methods return null for null or empty input or when the
 * platform call throws. The string methods first turn text into UTF-8 bytes and encrypt them. They
 * then Base64-encode the result, and in the UrlEncode variants URL-encode it too, returning an
 * empty string when the input is empty or any step throws. Salted overloads pass the salt straight
 * through to the platform call, and no state is kept between calls.
 */
package com.uc.platform.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public class EncryptHelper {

	private static final String TAG = "EncryptHelper";

	/**
	 * Returns null both for null or empty input and when the platform call throws, so a caller
	 * cannot tell the two cases apart from the result.
	 */
	public static byte[] encrypt(byte[] rawData) {
		byte[] result = null;
		if (rawData != null && rawData.length != 0) {
			try {
				result = PlatformInnerAPI.encrypt(rawData);
			} catch (Exception e) {
				PlatformLog.printErrStackTrace(TAG, e, "encrypt failed!");
			}
		}
		return result;
	}


	/**
	 * Only rawData is checked here; the salt, null or not, goes to PlatformInnerAPI unchanged.
	 */
	public static byte[] encrypt(String salt, byte[] rawData) {
		byte[] result = null;
		if (rawData != null && rawData.length != 0) {
			try {
				result = PlatformInnerAPI.encrypt(salt, rawData);
			} catch (Exception e) {
				PlatformLog.printErrStackTrace(TAG, e, "encrypt failed!");
			}
		}
		return result;
	}

	public static byte[] decrypt(byte[] rawData) {
		byte[] result = null;
		if (rawData != null && rawData.length != 0) {
			try {
				result = PlatformInnerAPI.decrypt(rawData);
			} catch (Exception e) {
				PlatformLog.printErrStackTrace(TAG, e, "decrypt failed!");
			}
		}
		return result;
	}

	public static String decrpytBase64(String base64String) {
		if (TextUtils.isEmpty(base64String)) {
			return "";
		}

		// Decoding sits outside the try, so malformed Base64 raises IllegalArgumentException to
		// the caller instead of producing an empty string.
		byte[] rawData = Base64.decode(base64String, Base64.DEFAULT);

		byte[] result = null;

		try {
			result = PlatformInnerAPI.decrypt(rawData);
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "decrpytBase64 failed");
		}

		if (result == null) {
			return "";
		} else {
			// The decrypted bytes become text through the platform default charset.
			return new String(result);
		}
	}

	public static String encryptAndBase64(String rawString) {
		if (TextUtils.isEmpty(rawString)) {
			return "";
		}

		try {
			byte[] rawData = rawString.getBytes(Charset.forName("UTF-8"));
			byte[] encryptData = PlatformInnerAPI.encrypt(rawData);
			// NO_WRAP keeps the Base64 output on a single line with no trailing newline.
			return Base64.encodeToString(encryptData, Base64.NO_WRAP);
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "encryptAndBase64 failed");
			return "";
		}
	}

	public static String encryptAndBase64(String salt, String rawString) {
		if (TextUtils.isEmpty(rawString)) {
			return "";
		}

		try {
			byte[] rawData = rawString.getBytes(Charset.forName("UTF-8"));
			byte[] encryptData = PlatformInnerAPI.encrypt(salt, rawData);
			return Base64.encodeToString(encryptData, Base64.NO_WRAP);
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "encryptAndBase64 failed");
			return "";
		}
	}

	public static String encryptAndUrlEncode(String rawString) {
		if (TextUtils.isEmpty(rawString)) {
			return "";
		}

		try {
			byte[] rawData = rawString.getBytes(Charset.forName("UTF-8"));
			byte[] encryptData = PlatformInnerAPI.encrypt(rawData);
			// URLEncoder escapes the Base64 characters '+', '/' and '=', so for example "ab+/="
			// becomes "ab%2B%2F%3D" and the value can sit in a query string.
			return URLEncoder.encode(Base64.encodeToString(encryptData, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "encryptAndUrlEncode failed");
			return "";
		}
	}

	public static String encryptAndUrlEncode(String salt, String rawString) {
		if (TextUtils.isEmpty(rawString)) {
			return "";
		}

		try {
			byte[] rawData = rawString.getBytes(Charset.forName("UTF-8"));
			byte[] encryptData = PlatformInnerAPI.encrypt(salt, rawData);
			return URLEncoder.encode(Base64.encodeToString(encryptData, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "encryptAndUrlEncode failed");
			return "";
		}
	}

	/**
	 * Empty input yields an empty string, but a sign call that throws yields null.
	 */
	public static String securitySign(String rawString) {
		if (TextUtils.isEmpty(rawString)) {
			return "";
		}

		String sign = null;
		try {
			sign = PlatformInnerAPI.sign(rawString);
		} catch (Exception e) {
			PlatformLog.printErrStackTrace(TAG, e, "securitySign failed");
		}
		return sign;
	}

}
