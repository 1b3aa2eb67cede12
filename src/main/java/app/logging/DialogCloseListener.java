/*
 * Supplies the equipment id that log entries carry, taken from App.getPhoneUuid, which creates and
 * stores it on first call.
 */
package app.logging;

import android.content.Context;

import com.prisavan.App;

public class DialogCloseListener {
    /** The device id that the logs carry: the app's phone uuid. */
    public static String getEquipmentId(Context context) {
        return App.getPhoneUuid(context);
    }
}
