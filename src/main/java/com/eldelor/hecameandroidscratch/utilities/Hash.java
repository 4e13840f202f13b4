package com.eldelor.hecameandroidscratch.utilities;

import java.security.MessageDigest;

/**
 * Message digests as lower-case hex, e.g. getHash(text, "MD5") for passwords, picture names and
 * the UpYun signature. The text is read as UTF-8. Returns null for an unknown algorithm.
 */
public class Hash {

    public static String getHash(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
