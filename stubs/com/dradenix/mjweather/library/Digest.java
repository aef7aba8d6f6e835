// Stand-in for the native request signer of com.dradenix.mjweather.library (a JNI library that is
// not here). It signs with a hex MD5 of the parameters, so equal input gives an equal signature.
package com.dradenix.mjweather.library;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {

    private Digest() {
    }

    /**
     * Signs the request parameters: the lowercase hex MD5 of their UTF-8 bytes. A null input is
     * signed as the empty string.
     */
    public static String nativeEncodeParams(Context context, String params) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
