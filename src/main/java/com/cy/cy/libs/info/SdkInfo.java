/*
 * Reports the SDK version as the fixed number 551 through a static method.
 */
package com.cy.cy.libs.info;

public class SdkInfo extends com.cy.cy.libs.core.BaseSdkInfo {
    public static final int getSdkVersion() {
        return 551;
    }
}
