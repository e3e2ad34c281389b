package com.albetra.entity;

import java.io.Serializable;

public class StartSecKillEntity implements Serializable {

    private String secKillTitle;
    private String secKillDescp;
    private String secKillPic;
    private String secKillIcon;

    public String getSecKillTitle() {
        return secKillTitle;
    }

    public void setSecKillTitle(String secKillTitle) {
        this.secKillTitle = secKillTitle;
    }

    public String getSecKillDescp() {
        return secKillDescp;
    }

    public void setSecKillDescp(String secKillDescp) {
        this.secKillDescp = secKillDescp;
    }

    public String getSecKillPic() {
        return secKillPic;
    }

    public void setSecKillPic(String secKillPic) {
        this.secKillPic = secKillPic;
    }

    public String getSecKillIcon() {
        return secKillIcon;
    }

    public void setSecKillIcon(String secKillIcon) {
        this.secKillIcon = secKillIcon;
    }
}
