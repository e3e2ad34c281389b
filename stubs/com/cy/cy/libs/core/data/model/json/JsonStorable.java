// Stand-in for the Youmi ad SDK's JsonStorable: an object kept as JSON text.
package com.cy.cy.libs.core.data.model.json;

public interface JsonStorable {
    void fromJson(String json);

    boolean isUsable();

    String toJson();
}
