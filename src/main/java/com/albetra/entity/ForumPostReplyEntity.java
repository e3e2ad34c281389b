/*
 * Holds one reply in a forum thread: its reply id, the poster's name, picture and level, two int
 * markers, the post time, the body text, and the title and type name of what it replies to. Every
 * field is a plain mutable property with no checks, so a new instance has 0 in each int and null
 * in each string until set.
 */
package com.albetra.entity;

public class ForumPostReplyEntity {

    private int replyPostId;
    private String postBy;
    private String postByPic;
    private int postLv;
    /**
     * forumAdmin and host are stored as raw ints with no range enforced here, so the meaning of
     * each number is set by the code that fills them.
     */
    private int forumAdmin;
    private int host;
    /**
     * The post time is kept as the text it arrives in; nothing here parses or validates it.
     */
    private String postTime;
    private String postDetail;
    private String replyTitle;
    private String replyPostTypeName;

    public int getReplyPostId() {
        return replyPostId;
    }

    public void setReplyPostId(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    public String getPostBy() {
        return postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public String getPostByPic() {
        return postByPic;
    }

    public void setPostByPic(String postByPic) {
        this.postByPic = postByPic;
    }

    public int getPostLv() {
        return postLv;
    }

    public void setPostLv(int postLv) {
        this.postLv = postLv;
    }

    public int getForumAdmin() {
        return forumAdmin;
    }

    public void setForumAdmin(int forumAdmin) {
        this.forumAdmin = forumAdmin;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(String postDetail) {
        this.postDetail = postDetail;
    }

    public String getReplyTitle() {
        return replyTitle;
    }

    public void setReplyTitle(String replyTitle) {
        this.replyTitle = replyTitle;
    }

    public String getReplyPostTypeName() {
        return replyPostTypeName;
    }

    public void setReplyPostTypeName(String replyPostTypeName) {
        this.replyPostTypeName = replyPostTypeName;
    }
}
