/*
 * Builds a plain Toast through Toast.makeText and returns it unshown; callers must call show.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/** The app's short messages. */
public class MessageToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
