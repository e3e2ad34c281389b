// Stand-in for the Youmi ad SDK's BaseSdkInfo: the base of SdkInfo.
package com.cy.cy.libs.core;

public class BaseSdkInfo {
}
