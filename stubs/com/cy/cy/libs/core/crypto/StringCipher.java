// Stand-in for the Youmi ad SDK's StringCipher: AES of Base64 text under a key made from the key text and the salt (MD5).
package com.cy.cy.libs.core.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {

    /** The plain text of data; "" for empty data, null when data does not decode under this key. */
    public static String decode(String data, String key, byte[] salt) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, salt).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(String text, String key, byte[] salt) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, salt).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] salt) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key.getBytes("UTF-8"));
        md5.update(salt);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5.digest(), "AES"));
        return cipher;
    }
}
