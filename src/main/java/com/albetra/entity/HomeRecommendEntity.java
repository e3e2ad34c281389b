/*
 * Adds one string, buyIcon, to StartRecommendEntity and extends the parent's equality and hash to
 * include it.
 */
package com.albetra.entity;

public class HomeRecommendEntity extends StartRecommendEntity {

    private String buyIcon;

    public String getBuyIcon() {
        return buyIcon;
    }

    public void setBuyIcon(String buyIcon) {
        this.buyIcon = buyIcon;
    }

    @Override
    public boolean equals(Object o) {
        // The double negation reads as: both buyIcon values are equal or both are null, and
        // super.equals must also hold.
        return this == o || (o instanceof HomeRecommendEntity && super.equals(o)
                && !(buyIcon != null ? !buyIcon.equals(((HomeRecommendEntity) o).buyIcon) : ((HomeRecommendEntity) o).buyIcon != null));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (buyIcon != null ? buyIcon.hashCode() : 0);
        return result;
    }
}
