/*
 * Tab page adding nothing, so its header reads StudyFragment.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.BaseFragment;

public class StudyFragment extends BaseFragment {
}
