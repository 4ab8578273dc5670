/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * lowercase hex. encrypt turns UTF-8 text into cipher bytes and then hex via bytesToHex; decrypt
 * reverses this through hexToBytes. Key and IV come from the strings' bytes, so AES needs a key of
 * 16, 24 or 32 bytes and CBC a 16-byte IV.
 */
package com.auth.app16.cores.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiCrypter {

    public static String encrypt(String jssk, String key, String iv) {
        if (jssk == null || jssk.length() == 0) {
            return null;
        }
        // On any failure encrypted stays null, and bytesToHex then returns null.
        byte[] encrypted = null;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
            encrypted = cipher.doFinal(jssk.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            e.getMessage();
        }
        return bytesToHex(encrypted);
    }

    public static String decrypt(String jssk, String key, String iv) {
        if (jssk == null || jssk.length() == 0) {
            return null;
        }
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
            byte[] decryptedData = cipher.doFinal(hexToBytes(jssk));
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] hexToBytes(String hex) {
        if (hex != null) {
            if (hex.length() < 2) {
                return null;
            } else {
                // An odd-length string drops its last character; "0aff" gives {10, -1}, and a
                // non-hex pair throws NumberFormatException.
                byte[] jssk = new byte[hex.length() / 2];
                for (int i = 0; i < jssk.length; i++) {
                    jssk[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                return jssk;
            }
        } else return null;
    }

    public static String bytesToHex(byte[] bArray) {
        if (bArray == null) {
            return null;
        }
        String str = "";
        for (int i = 0; i < bArray.length; i++) {
            // Pads values below 16 with a leading zero so each byte is two characters: 10 gives
            // "0a", and -1 masks to 255 and gives "ff".
            if ((bArray[i] & 0xFF) < 0x10) {
                str += "0";
                str += Integer.toHexString(bArray[i] & 0xFF);
            } else {
                str += Integer.toHexString(bArray[i] & 0xFF);
            }
        }
        return str;
    }
}
