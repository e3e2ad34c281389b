// Stand-in for the Youmi ad SDK's hidden strings (kept hidden, as KeyStrings keeps its own).
package com.cy.cy.libs.adsbase;

import com.cy.cy.libs.core.crypto.StringCipher;

public class AdsStrings {
    public static String requestConfigValue() {
        return StringCipher.decode("", "android", "".getBytes());
    }

    public static String callbackHashSeed() {
        return StringCipher.decode("", "android", "".getBytes());
    }
}
