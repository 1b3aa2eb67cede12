/*
 * Tab page adding nothing, so its header reads ModuleHomeFragment1.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.BaseFragment;

public class ModuleHomeFragment1 extends BaseFragment {
}
