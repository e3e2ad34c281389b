package com.albetra.entity;

import java.io.Serializable;

public class StartSearchHotEntity implements Serializable {

    private String searchTitle;
    private String searchDescp;
    private String searchPic;

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public String getSearchDescp() {
        return searchDescp;
    }

    public void setSearchDescp(String searchDescp) {
        this.searchDescp = searchDescp;
    }

    public String getSearchPic() {
        return searchPic;
    }

    public void setSearchPic(String searchPic) {
        this.searchPic = searchPic;
    }
}
