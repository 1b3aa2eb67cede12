package com.prisavan.activities;

/** Exam choice for the question-bank packages: the same flow as SelectExaminActivity. */
public class SelectExaminTwoActivity extends SelectExaminActivity {
}
