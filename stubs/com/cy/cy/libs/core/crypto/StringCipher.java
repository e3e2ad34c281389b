// Stand-in for the Youmi ad SDK's StringCipher: the strings it would decode stay hidden, so it decodes none.
package com.cy.cy.libs.core.crypto;

public class StringCipher {

    /** The hidden text stays hidden: always "". */
    public static String decode(String data, String key, byte[] salt) {
        return "";
    }
}
