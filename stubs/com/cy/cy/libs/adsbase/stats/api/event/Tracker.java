// Stand-in for the Youmi ad SDK's Tracker type (the present files only hold and hand it on).
package com.cy.cy.libs.adsbase.stats.api.event;

public interface Tracker {
}
