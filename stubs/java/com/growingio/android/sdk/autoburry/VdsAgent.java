// Stand-in for the GrowingIO SDK's auto-tracking agent, which no registry serves: it tracks nothing.
package com.growingio.android.sdk.autoburry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VdsAgent {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }
}
