// Stand-in for the Youmi ad SDK's CharCodec: a 64-character alphabet; hex text is recoded into it, three hex digits to two characters.
package com.cy.cy.libs.core.crypto;

public class CharCodec {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";

    public static String convert(String hex) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 3) {
            int value = 0;
            for (int j = i; j < Math.min(i + 3, hex.length()); j++) {
                value = (value << 4) | (Character.digit(hex.charAt(j), 16) & 15);
            }
            out.append(charFor(value >> 6)).append(charFor(value));
        }
        return out.toString();
    }

    /** The character's place in the alphabet, -1 when it is not in it. */
    public static int valueOf(char c) {
        return ALPHABET.indexOf(c);
    }

    public static char charFor(int value) {
        return ALPHABET.charAt(value & 63);
    }
}
