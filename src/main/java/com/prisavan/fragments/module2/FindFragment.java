/*
 * Tab page adding nothing, so its header reads FindFragment.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.BaseFragment;

public class FindFragment extends BaseFragment {
}
