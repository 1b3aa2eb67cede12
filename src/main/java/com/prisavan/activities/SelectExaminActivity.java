/*
 * Shows a cancelable loading dialog and asks requestCategory for category 1414. When reply 1824
 * arrives, it toasts unknown_error if there are no courses, or else opens subject choice. Either
 * way it then finishes.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.os.Message;

import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;

import app.logging.ListUtil;

/** Exam choice, opened when the main screen has no courses: asks for the app's exam and opens its subject choice. */
public class SelectExaminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(true);
        SelectSubjectActivity.requestCategory(context, handler, "1414");
    }

    @Override
    protected void handleMessage(Message msg) {
        // 1824 is the code that requestCategory sends; all other messages are ignored.
        if (msg.what != 1824) return;
        dismissLoading();
        HomeSelectCourse exam = (HomeSelectCourse) msg.obj;
        if (ListUtil.isEmpty(exam.getCourseList())) {
            showToast(R.string.unknown_error);
        } else {
            // Tab 1 is the target, and a checked index of -1 leaves every course unmarked.
            SelectSubjectActivity.start(context, exam.getCourseList(), String.valueOf(exam.getCategoryId()), 1, -1);
        }
        finish();
    }
}
