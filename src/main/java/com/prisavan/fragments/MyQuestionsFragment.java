/*
 * A tab page made through newInstance, which puts showBack into its arguments; Android keeps those
 * arguments when it re-creates the fragment.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends BaseFragment {

    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }
}
