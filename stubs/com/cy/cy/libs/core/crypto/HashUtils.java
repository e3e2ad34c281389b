// Stand-in for the Youmi ad SDK's HashUtils: MD5 of the UTF-8 text as 32 lower-case hex digits.
package com.cy.cy.libs.core.crypto;

import java.security.MessageDigest;

public class HashUtils {
    /** null when the digest cannot be made. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
