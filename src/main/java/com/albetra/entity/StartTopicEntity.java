package com.albetra.entity;

import java.io.Serializable;

public class StartTopicEntity implements Serializable {

    private String topicTitle;
    private String topicDescp;
    private String topicPic;

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicDescp() {
        return topicDescp;
    }

    public void setTopicDescp(String topicDescp) {
        this.topicDescp = topicDescp;
    }

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
    }
}
