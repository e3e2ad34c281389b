/*
 * Describes a promotion type with an id, name, description, short name and an int icon. All values
 * arrive through the constructor, and only typename has a setter, so the others stay fixed after
 * construction.
 */
package com.albetra.entity;

public class PromotionTypeEntity {

    private int ptypeid;
    private String typename;
    private String typedescp;
    private String shortname;
    private int typeicon;

    public PromotionTypeEntity(int ptypeid, String typename, String typedescp, String shortname, int typeicon) {
        this.ptypeid = ptypeid;
        this.typename = typename;
        this.typedescp = typedescp;
        this.shortname = shortname;
        this.typeicon = typeicon;
    }

    public int getPtypeid() {
        return ptypeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypedescp() {
        return typedescp;
    }

    public int getTypeicon() {
        return typeicon;
    }
}
