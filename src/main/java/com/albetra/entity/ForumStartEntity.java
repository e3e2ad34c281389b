/*
 * Bundles three lists (banners, hot posts and hot themes) and gives the bundle value equality and
 * a matching hash, both built from the lists' own equals and hashCode.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumStartEntity implements Serializable {

    private List<ForumStartBannerEntity> forumBanner;
    private List<ForumStartHotpostEntity> hotpost;
    /**
     * Declared as ArrayList, unlike the other two List fields, so its setter accepts only an
     * ArrayList.
     */
    private ArrayList<ForumStartHotthemeEntity> hottheme;

    public List<ForumStartBannerEntity> getForumBanner() {
        return forumBanner;
    }

    public void setForumBanner(List<ForumStartBannerEntity> forumBanner) {
        this.forumBanner = forumBanner;
    }

    public List<ForumStartHotpostEntity> getHotpost() {
        return hotpost;
    }

    public void setHotpost(List<ForumStartHotpostEntity> hotpost) {
        this.hotpost = hotpost;
    }

    public ArrayList<ForumStartHotthemeEntity> getHottheme() {
        return hottheme;
    }

    public void setHottheme(ArrayList<ForumStartHotthemeEntity> hottheme) {
        this.hottheme = hottheme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ForumStartEntity) {
            ForumStartEntity entity = (ForumStartEntity) o;
            // Each list must be null on both sides or equal element by element in order. All three
            // fields feed hashCode in the same way, so equal bundles hash alike.
            return (forumBanner != null ? forumBanner.equals(entity.forumBanner) : entity.forumBanner == null)
                    && (hotpost != null ? hotpost.equals(entity.hotpost) : entity.hotpost == null)
                    && (hottheme != null ? hottheme.equals(entity.hottheme) : entity.hottheme == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With all three fields null the result is 31*(31*0+0)+0 = 0.
        int result = forumBanner != null ? forumBanner.hashCode() : 0;
        result = 31 * result + (hotpost != null ? hotpost.hashCode() : 0);
        result = 31 * result + (hottheme != null ? hottheme.hashCode() : 0);
        return result;
    }
}
