/*
 * Tab page adding nothing, so its header reads FeaturedCourseFragment.
 */
package com.prisavan.fragments;

public class FeaturedCourseFragment extends BaseFragment {
}
