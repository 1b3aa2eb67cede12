/*
 * Measures how long each activity stays in the foreground and adds one INFO entry per stay to the
 * log buffer through ApiLogReporter. init registers the shared instance for the application's
 * activity lifecycle callbacks. onActivityResumed stamps a start time, and onActivityPaused turns
 * the time since then into whole seconds. Only those two callbacks act; the rest are empty because
 * the interface requires them.
 */
package z;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.logging.ApiLogReporter;

/** Page statistics: each activity's stay, from resume to pause in seconds, goes to the log buffer. */
public class StatisticsManager implements Application.ActivityLifecycleCallbacks {
    private static final StatisticsManager instance = new StatisticsManager();
    private Application application;
    /**
     * One stamp shared by all activities. This works because Android pauses the leaving activity
     * before resuming the next one, so each pause follows the resume it pairs with.
     */
    private long resumedAt;

    public static StatisticsManager getInstance() {
        return instance;
    }

    /** Starts the statistics once for the application; later calls do nothing. */
    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // Comparing the application object makes repeat calls no-ops; registering twice would log
        // every stay twice.
        if (app == application) return;
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured stay.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Integer division truncates: a stay of 4999 ms is logged as "4", and anything under a
        // second as "0".
        String stay = String.valueOf((SystemClock.elapsedRealtime() - resumedAt) / 1000);
        // The activity's simple class name and the stay fill the slots that LoggingTest reads back
        // as AppPageName and AppPageStayTime; the remaining slots stay null.
        ApiLogReporter.addLog(activity, "INFO", "页面停留", activity.getClass().getSimpleName(), stay,
                null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
