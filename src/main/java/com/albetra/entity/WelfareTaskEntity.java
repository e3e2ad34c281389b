package com.albetra.entity;

import java.io.Serializable;

public class WelfareTaskEntity implements Serializable {

    private int taskid;
    private int typeid;
    private String title;
    private String detail;
    private String explain;
    private String taskicon;
    private String hoticon;
    private String downloadurl;
    private int downloadwebview;
    private int login;
    private String shareIcon;
    private String shareContent;

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getTaskicon() {
        return taskicon;
    }

    public void setTaskicon(String taskicon) {
        this.taskicon = taskicon;
    }

    public String getHoticon() {
        return hoticon;
    }

    public void setHoticon(String hoticon) {
        this.hoticon = hoticon;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public int getDownloadwebview() {
        return downloadwebview;
    }

    public void setDownloadwebview(int downloadwebview) {
        this.downloadwebview = downloadwebview;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof WelfareTaskEntity) {
            WelfareTaskEntity entity = (WelfareTaskEntity) o;
            return taskid == entity.taskid
                    && typeid == entity.typeid
                    && (title != null ? title.equals(entity.title) : entity.title == null)
                    && (detail != null ? detail.equals(entity.detail) : entity.detail == null)
                    && (explain != null ? explain.equals(entity.explain) : entity.explain == null)
                    && (taskicon != null ? taskicon.equals(entity.taskicon) : entity.taskicon == null)
                    && (hoticon != null ? hoticon.equals(entity.hoticon) : entity.hoticon == null)
                    && (downloadurl != null ? downloadurl.equals(entity.downloadurl) : entity.downloadurl == null)
                    && downloadwebview == entity.downloadwebview
                    && login == entity.login
                    && (shareIcon != null ? shareIcon.equals(entity.shareIcon) : entity.shareIcon == null)
                    && (shareContent != null ? shareContent.equals(entity.shareContent) : entity.shareContent == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = taskid;
        result = 31 * result + typeid;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (detail != null ? detail.hashCode() : 0);
        result = 31 * result + (explain != null ? explain.hashCode() : 0);
        result = 31 * result + (taskicon != null ? taskicon.hashCode() : 0);
        result = 31 * result + (hoticon != null ? hoticon.hashCode() : 0);
        result = 31 * result + (downloadurl != null ? downloadurl.hashCode() : 0);
        result = 31 * result + downloadwebview;
        result = 31 * result + login;
        result = 31 * result + (shareIcon != null ? shareIcon.hashCode() : 0);
        result = 31 * result + (shareContent != null ? shareContent.hashCode() : 0);
        return result;
    }
}
