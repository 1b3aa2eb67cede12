/*
 * Immutable jump target. JumpHelper copies its three values into MainActivity's showtag, courseId
 * and categoryId extras, and App keeps one whole in classJumpInfo.
 */
package com.prisavan.bean;

import java.io.Serializable;

/** A jump to a tab of the main screen and a course of a category. */
public class JumpParam implements Serializable {
    private int showtag;
    private String courseId;
    private String categoryId;

    public JumpParam(int showtag, String courseId, String categoryId) {
        this.showtag = showtag;
        this.courseId = courseId;
        this.categoryId = categoryId;
    }

    public int getShowtag() {
        return showtag;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
