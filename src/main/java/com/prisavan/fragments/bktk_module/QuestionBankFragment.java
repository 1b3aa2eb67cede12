/*
 * Tab page adding nothing, so its header reads QuestionBankFragment.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.BaseFragment;

public class QuestionBankFragment extends BaseFragment {
}
