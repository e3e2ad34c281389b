// Stand-in for the Youmi ad SDK's JsListener type (the present files only hold and hand it on).
package com.cy.cy.libs.adsbase.js.base.api;

public interface JsListener {
}
