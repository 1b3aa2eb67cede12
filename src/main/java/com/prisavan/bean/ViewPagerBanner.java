/*
 * Banner data built through setters. It mirrors ADMData.ListBean's fields, adds imgLink, and
 * flattens AppPage into adType and module.
 */
package com.prisavan.bean;

import java.io.Serializable;

/** One ad as a banner shows it. */
public class ViewPagerBanner implements Serializable {
    private String id;
    private String title;
    private String img;
    private String imgLink;
    private String link;
    private String urlType;
    private String position;
    private String courseid;
    private String adType;
    private String module;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Title and link are the only fields that can be read back from a banner.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    /**
     * Both page fields are written together, so passing nulls clears the in-app target.
     */
    public void setAppPage(String adType, String module) {
        this.adType = adType;
        this.module = module;
    }
}
