/*
 * Holds the server's ad list, filled by Gson, so fields absent from the JSON stay null. Each entry
 * may carry an AppPage naming an in-app target. ViewPagerBanner has the same fields and flattens
 * AppPage into adType and module.
 */
package com.prisavan.bean;

import java.util.List;

/** The server's ad list. */
public class ADMData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String img;
        private String link;
        private String urlType;
        private String position;
        private String courseid;
        /**
         * Null when the ad names no in-app page; read adType or module only after checking it.
         */
        private AppPage appPage;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getUrlType() {
            return urlType;
        }

        public String getPosition() {
            return position;
        }

        public String getCourseid() {
            return courseid;
        }

        public boolean isEmptyCourseid() {
            // Null and "" both count as no course.
            return courseid == null || courseid.isEmpty();
        }

        public AppPage getAppPage() {
            return appPage;
        }
    }

    /** The in-app page an ad leads to. */
    public static class AppPage {
        private String adType;
        private String module;

        public String getAdType() {
            return adType;
        }

        public String getModule() {
            return module;
        }
    }
}
