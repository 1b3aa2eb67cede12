/*
 * Reads and writes small per-user records in the default SharedPreferences through one shared
 * instance. It holds a one-shot jump stored as JSON, plus wall-clock timestamps for leaving the
 * app and for putting off the notification prompt.
 */
package w;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;

/** The user's session records in the default preferences. */
public class UserSessionManager {
    /**
     * Created eagerly when the class loads. The class holds no state of its own; every method
     * reads the preferences of the context it is given.
     */
    private static final UserSessionManager instance = new UserSessionManager();

    public static UserSessionManager getInstance() {
        return instance;
    }

    /** The jump saved as JSON under "jump_param", removed as it is read so that it is followed once; null when none. */
    public JumpParam getJumpParam(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString("jump_param", null);
        if (json == null) return null;
        // The key is removed before parsing, so a value Gson cannot parse is still dropped. apply
        // writes to disk later, but a read right after this already sees the key gone.
        prefs.edit().remove("jump_param").apply();
        return new Gson().fromJson(json, JumpParam.class);
    }

    /** Records when the user left the app. */
    public void onAppExit(Context context) {
        // Stored as milliseconds since the epoch from the wall clock; each call overwrites the
        // previous value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("last_exit_time", System.currentTimeMillis()).apply();
    }

    /** Records when the user put the notification prompt off. */
    public void postponeNotificationPrompt(Context context) {
        // Same millisecond wall-clock form as the exit time; only the latest postponement is kept.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("notice_prompt_time", System.currentTimeMillis()).apply();
    }
}
