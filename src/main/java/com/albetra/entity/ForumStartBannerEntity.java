/*
 * Describes a banner: an image, a jump target given as a type and an id, a post id, a web address,
 * and a share icon and text. It implements Serializable, and equals and hashCode both use all
 * seven fields, so two banners with the same values behave as the same key in hash-based
 * collections.
 */
package com.albetra.entity;

import java.io.Serializable;

public class ForumStartBannerEntity implements Serializable {

    private String bannerPic;
    private int jumpType;
    private int jumpId;
    private int postId;
    private String webUrl;
    private String shareIcon;
    private String shareContent;

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getJumpId() {
        return jumpId;
    }

    public void setJumpId(int jumpId) {
        this.jumpId = jumpId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * Compares field by field and treats two nulls as equal. The instanceof test also accepts
     * subclasses, and a null argument fails that test, so the method returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ForumStartBannerEntity) {
            ForumStartBannerEntity entity = (ForumStartBannerEntity) o;
            return (bannerPic != null ? bannerPic.equals(entity.bannerPic) : entity.bannerPic == null)
                    && jumpType == entity.jumpType
                    && jumpId == entity.jumpId
                    && postId == entity.postId
                    && (webUrl != null ? webUrl.equals(entity.webUrl) : entity.webUrl == null)
                    && (shareIcon != null ? shareIcon.equals(entity.shareIcon) : entity.shareIcon == null)
                    && (shareContent != null ? shareContent.equals(entity.shareContent) : entity.shareContent == null);
        }
        return false;
    }

    /**
     * Combines the same seven fields as equals with the usual multiply-by-31 scheme, where a null
     * string counts as 0. For example, with every string null and jumpType 1, jumpId 2, postId 3,
     * the running value goes 0, 1, 33, 1026, and three more multiplications by 31 give 30565566.
     * All fields are mutable, so changing one after the object is stored in a hash set or map
     * changes this value, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        int result = (bannerPic != null ? bannerPic.hashCode() : 0);
        result = 31 * result + jumpType;
        result = 31 * result + jumpId;
        result = 31 * result + postId;
        result = 31 * result + (webUrl != null ? webUrl.hashCode() : 0);
        result = 31 * result + (shareIcon != null ? shareIcon.hashCode() : 0);
        result = 31 * result + (shareContent != null ? shareContent.hashCode() : 0);
        return result;
    }
}
