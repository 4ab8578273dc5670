/*
 * Hashes a string's default-charset bytes with MD5 and returns the 16-byte digest as 32 lowercase
 * hex characters, or null if anything throws, including for a null input.
 */
package com.auth.app16.cores.utils;

import java.security.MessageDigest;

public class MD5Util {
    public static String toMd5(String str) {
        String md5Str = "";
        MessageDigest messageDigest;
        try {
            byte[] bypte = str.getBytes();
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bypte);
            byte[] bytes = messageDigest.digest();
            // Convert the byte to hex format
            StringBuilder jss = new StringBuilder();
            for (byte b : bytes) {
                int ja = b & 0xFF;
                // Pads values below 16 so each byte takes two characters, e.g. 5 becomes "05".
                if (ja < 0x10) {
                    jss.append("0");
                }
                jss.append(Integer.toHexString(ja));
            }
            md5Str = jss.toString();
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
