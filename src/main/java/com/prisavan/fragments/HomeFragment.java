/*
 * A tab page that, besides BaseFragment's view, stores the notification switch in the default
 * preferences through the application context, even while detached.
 */
package com.prisavan.fragments;

import android.preference.PreferenceManager;

import com.prisavan.App;

public class HomeFragment extends BaseFragment {

    /** Stores the user's notification switch: "1" on, "0" off. */
    public void updateNoticeAuthority(String isOpen) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
