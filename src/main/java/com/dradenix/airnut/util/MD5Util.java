/*
 * Computes MD5 digests and writes them as 32 lower-case hex characters through one shared toHex.
 * Strings are hashed in one call and files are streamed in 8 KB chunks. Failures never throw: a
 * string yields "" and a file yields null.
 */
package com.dradenix.airnut.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex: of a string's UTF-8 bytes (passwords, request signs, signature
 * checks, cache keys) and of a file's content (download check).
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Returns "" for a null input.
	 */
	public static String getMD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The charset is fixed to UTF-8, so the same text gives the same digest whatever the
			// device's default charset is.
			return toHex(digest.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so the shifted value is masked. For 0xAB the shift gives -6, &
			// 0x0f turns that into 10 and the character 'a', and the low nibble gives 'b'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
