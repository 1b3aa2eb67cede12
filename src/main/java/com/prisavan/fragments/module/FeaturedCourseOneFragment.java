/*
 * Tab page adding nothing, so its header reads FeaturedCourseOneFragment.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.BaseFragment;

public class FeaturedCourseOneFragment extends BaseFragment {
}
