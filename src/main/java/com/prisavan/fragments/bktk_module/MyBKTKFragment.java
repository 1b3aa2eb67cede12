/*
 * Tab page adding nothing, so its header reads MyBKTKFragment.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.BaseFragment;

public class MyBKTKFragment extends BaseFragment {
}
