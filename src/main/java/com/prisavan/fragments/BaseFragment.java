/*
 * Base for every tab page. It inflates fragment_tab and writes the concrete class's simple name
 * into the title view, so each subclass shows its own name.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

/** A tab's page: a home_scrollview headed by the page's name. The pages' own content is not part of this code. */
public class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment manager attaches the view to container itself; attaching it
        // here too would give it two parents.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ((TextView) view.findViewById(R.id.tab_title_tv)).setText(getClass().getSimpleName());
        return view;
    }
}
