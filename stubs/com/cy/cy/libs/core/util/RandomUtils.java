// Stand-in for the Youmi ad SDK's RandomUtils: a secure random number below a bound.
package com.cy.cy.libs.core.util;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom random = new SecureRandom();

    public static int random(int bound) {
        return random.nextInt(bound);
    }
}
