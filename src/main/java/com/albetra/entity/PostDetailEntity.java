package com.albetra.entity;

public class PostDetailEntity extends BasePostDetailEntity {

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
