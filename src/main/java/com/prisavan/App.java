/*
 * Application class whose static fields hold process-wide state: server URLs, the log buffer,
 * pending jumps and session flags. onCreate stores the instance and the URLs, which other code
 * reads through getContext and baseUrl. The main screen's hooks work in pairs: onMainCreate starts
 * a network watcher that releaseResources stops, and onMainDestroy hands buffered logs to
 * ApiLogReporter. The user and the device id live in the default preferences.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.MessageToast;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.logging.ApiLogReporter;
import app.logging.FileLogger;
import app.logging.NetworkChangeReceiver;

public class App extends Application {
    /**
     * Sent as the market param of category requests.
     */
    public static String market = "official";
    public static boolean useNewApi = false;
    /**
     * Both stay null until onCreate sets them to the server_url resource; requestCategory builds
     * its URL from baseUrl.
     */
    public static String serverUrl;
    public static String baseUrl;
    /** Empty: the upLoadLogUrl resource is used. */
    public static String logUploadUrl = "";
    /** Log entries not sent yet; null when empty. */
    public static JSONArray pendingLogs;
    public static boolean needExtraInit = true;
    public static boolean offlineMode;
    /** Tab to show on the main screen's next resume; -1 = none. 9527 asks for the class check, 9528 the my-class tab. */
    public static int jumpTabType = -1;
    public static HomeSelectCourse.CourseListBean classJumpCourse;
    public static JumpParam classJumpInfo;
    public static int currentTabType;
    /** Course that the featured tab opens with; -1 = none. */
    public static int featuredCourseId = -1;
    public static boolean showAdDialog = true;
    public static boolean isVisitor;

    private static App instance;
    /**
     * Filled by registerActivity; exit is the only code that empties it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    public boolean gioBindingEnabled = true;
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = baseUrl = getString(R.string.server_url);
        org.xutils.x.init(this);
    }

    public static Context getContext() {
        // Null before onCreate runs; since it is the Application, it outlives every screen.
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    /** The signed-in user, saved as JSON under "user" in the default preferences; empty fields when nobody is. */
    public static User getUser(Context context) {
        // Gson builds User through its default constructor, so fields missing from the JSON keep
        // their "" initial values; the "{}" default therefore gives a User whose fields are all
        // empty.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("user", "{}");
        return new Gson().fromJson(json, User.class);
    }

    /** A random id made on first use and kept in the default preferences. */
    public static String getPhoneUuid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("phone_uuid", "");
        // Only the first call makes and stores the id; later calls read it back, so it stays fixed
        // until the app's data is cleared.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    /** Finishes every activity kept by registerActivity. */
    public static void exit() {
        // Finishes the activities in registration order, then clears the list, so a second exit
        // does nothing.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    /** Watches the network while the main screen lives. */
    public void onMainCreate() {
        networkReceiver = new NetworkChangeReceiver(this, networkType -> {
            // The receiver reports a network type; -1 shows the network_error toast, and every
            // other value is ignored.
            if (networkType == -1) {
                MessageToast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Work deferred to the first main screen: Logcat output for debuggable builds. */
    public void extraInit() {
        needExtraInit = false;
        // A bit test on the application flags: true only when the build is marked debuggable.
        FileLogger.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Sends the buffered logs when the main screen goes. */
    public void onMainDestroy() {
        // With nothing buffered there is no upload; this method does not clear the buffer.
        if (pendingLogs == null) return;
        try {
            ApiLogReporter.uploadLogs(pendingLogs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void releaseResources() {
        if (networkReceiver != null) {
            networkReceiver.unregister();
            // Nulling the field makes a second call do nothing; onMainCreate must run again to
            // watch the network once more.
            networkReceiver = null;
        }
    }

    /**
     * Filled by Gson from the "user" preference; it has only getters, so a loaded user is
     * read-only.
     */
    public static class User {
        private String uid = "";
        private String sessionid = "";
        private String username = "";
        private String nickname = "";

        public String getUid() {
            return uid;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
