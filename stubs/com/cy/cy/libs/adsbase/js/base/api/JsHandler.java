// Stand-in for the Youmi ad SDK's JsHandler type (the present files only hold and hand it on).
package com.cy.cy.libs.adsbase.js.base.api;

public interface JsHandler {
}
