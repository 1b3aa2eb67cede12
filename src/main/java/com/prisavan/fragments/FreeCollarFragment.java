/*
 * Tab page adding nothing, so its header reads FreeCollarFragment.
 */
package com.prisavan.fragments;

public class FreeCollarFragment extends BaseFragment {
}
