/*
 * Category data that Gson reads from the category request's data object. It and its nested types
 * are Serializable, so course lists can travel in intents, as SelectSubjectActivity sends them.
 * Setters let code adjust the template, the unit flag and the bar after parsing.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/** A category (exam) with its courses and bottom bar, as the server sends it. */
public class HomeSelectCourse implements Serializable {
    private int categoryId;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public int getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    public boolean isEmptyBarList() {
        // Null and an empty list both mean there are no bar entries.
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * Its id is a String, which is passed unchanged to JumpParam as the course id.
     */
    public static class CourseListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
