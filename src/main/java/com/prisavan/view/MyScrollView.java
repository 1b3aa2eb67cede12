/*
 * A ScrollView with no added behaviour; its two constructors let it be built in code or inflated
 * from layout XML, which passes attributes.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling page of each tab, scrolled back to its top when its bar entry is tapped again. */
public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
