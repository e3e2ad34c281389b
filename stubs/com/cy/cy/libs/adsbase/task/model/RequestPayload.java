// Stand-in for the Youmi ad SDK's RequestPayload type (the present files only hold and hand it on).
package com.cy.cy.libs.adsbase.task.model;

public class RequestPayload {
}
