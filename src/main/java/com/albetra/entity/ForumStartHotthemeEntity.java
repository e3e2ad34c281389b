/*
 * Carries the data for one theme as three strings and five ints. It moves between Android
 * components by flattening into a Parcel and being rebuilt through CREATOR. writeToParcel and
 * createFromParcel must agree on field order, since a Parcel holds values without names. Value
 * equality and the hash cover the same seven fields, and toString prints those seven.
 */
package com.albetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumStartHotthemeEntity implements Parcelable {

    /**
     * Package-private, so other classes in com.albetra.entity can read and write these fields
     * directly as well as through the accessors.
     */
    String themeName;
    String themeDescp;
    String themeIcon;
    int themeId;
    int themeNum;
    int themeType;
    int themeAuth;
    int umId;

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, then five ints.
     * Adding or reordering a field means changing both methods together, or later values land in
     * the wrong fields.
     */
    public static final Creator<ForumStartHotthemeEntity> CREATOR = new Creator<ForumStartHotthemeEntity>() {
        @Override
        public ForumStartHotthemeEntity createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so any field not read below keeps its Java
            // default of null or 0.
            ForumStartHotthemeEntity entity = new ForumStartHotthemeEntity();
            entity.themeName = source.readString();
            entity.themeDescp = source.readString();
            entity.themeIcon = source.readString();
            entity.themeId = source.readInt();
            entity.themeNum = source.readInt();
            entity.themeType = source.readInt();
            entity.themeAuth = source.readInt();
            entity.umId = source.readInt();
            return entity;
        }

        @Override
        public ForumStartHotthemeEntity[] newArray(int size) {
            return null;
        }
    };

    /**
     * Returns 0 because none of the eight written values is a file descriptor; all are plain
     * strings and ints.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the same eight values are written in the same order in every
     * case.
     */
    @Override
    public void writeToParcel(Parcel desc, int flags) {
        desc.writeString(themeName);
        desc.writeString(themeDescp);
        desc.writeString(themeIcon);
        desc.writeInt(themeId);
        desc.writeInt(themeNum);
        desc.writeInt(themeType);
        desc.writeInt(themeAuth);
        desc.writeInt(umId);
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeDescp() {
        return themeDescp;
    }

    public void setThemeDescp(String themeDescp) {
        this.themeDescp = themeDescp;
    }

    public String getThemeIcon() {
        return themeIcon;
    }

    public void setThemeIcon(String themeIcon) {
        this.themeIcon = themeIcon;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeNum() {
        return themeNum;
    }

    public void setThemeNum(int themeNum) {
        this.themeNum = themeNum;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getThemeAuth() {
        return themeAuth;
    }

    public void setThemeAuth(int themeAuth) {
        this.themeAuth = themeAuth;
    }

    public int getUmId() {
        return umId;
    }

    public void setUmId(int umId) {
        this.umId = umId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ForumStartHotthemeEntity) {
            ForumStartHotthemeEntity entity = (ForumStartHotthemeEntity) o;
            // The seven theme fields take part (umId is parceled but not compared), so an entity
            // equals the copy rebuilt from its own parcel.
            return themeId == entity.themeId
                    && themeNum == entity.themeNum
                    && themeType == entity.themeType
                    && themeAuth == entity.themeAuth
                    && (themeName != null ? themeName.equals(entity.themeName) : entity.themeName == null)
                    && (themeDescp != null ? themeDescp.equals(entity.themeDescp) : entity.themeDescp == null)
                    && (themeIcon != null ? themeIcon.equals(entity.themeIcon) : entity.themeIcon == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same seven fields that equals compares, strings first and then ints,
        // multiplying by 31 at each step. Null strings add 0, so an entity with every field at its
        // default hashes to 0.
        int result = themeName != null ? themeName.hashCode() : 0;
        result = 31 * result + (themeDescp != null ? themeDescp.hashCode() : 0);
        result = 31 * result + (themeIcon != null ? themeIcon.hashCode() : 0);
        result = 31 * result + themeId;
        result = 31 * result + themeNum;
        result = 31 * result + themeType;
        result = 31 * result + themeAuth;
        return result;
    }

    @Override
    public String toString() {
        // Puts themeAuth first and leaves out umId. String fields are wrapped in single quotes,
        // and a null string prints as null.
        return "ForumStartHotthemeEntity{" +
                "themeAuth=" + themeAuth +
                ", themeName='" + themeName + '\'' +
                ", themeDescp='" + themeDescp + '\'' +
                ", themeIcon='" + themeIcon + '\'' +
                ", themeId=" + themeId +
                ", themeNum=" + themeNum +
                ", themeType=" + themeType +
                '}';
    }
}
