/*
 * Checks the app's logging: request logs buffered in App.pendingLogs and uploaded to the server,
 * page-stay entries, FileLogger's Logcat and daily file output, trimming of old log files, and the
 * network-change receiver. Networks are faked through Robolectric's ConnectivityManager shadow,
 * and broadcasts are delivered by idling the main looper. Each test removes the ytklog folder it
 * may have written and turns FileLogger's flag back off.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.logging.ApiLogReporter;
import app.logging.FileLogger;
import app.logging.HttpUtil;
import app.logging.NetworkChangeReceiver;

public class LoggingTest extends AppTestBase {
    private static final File SDCARD = new File("/sdcard");
    /**
     * Read when each test instance is built, before the test can create the folder, so cleanup
     * removes /sdcard only if this test made it.
     */
    private final boolean sdcardExisted = SDCARD.exists();

    @After
    public void removeLogFiles() {
        File dir = new File(SDCARD, "ytklog");
        File[] files = dir.listFiles();
        // Files go first because File.delete does not remove a non-empty directory.
        if (files != null) for (File file : files) file.delete();
        dir.delete();
        if (!sdcardExisted) SDCARD.delete();
        // The flag is static, so leaving it on would change what later tests see in Logcat.
        FileLogger.enabled = false;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds an available network of the given type with sub-type 0; both of its states follow the
     * connected flag.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Sets the device's networks: mobile and Wi-Fi each connected or not, the active one the connected one. */
    private static void setNetworks(boolean mobile, boolean wifi) {
        // Cleared first so the no-network case leaves no active network from an earlier call.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        if (mobile || wifi) {
            // Mobile wins when both are connected; with neither connected, the active network
            // stays null.
            shadowOf(connectivity()).setActiveNetworkInfo(connectivity().getNetworkInfo(mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI));
        }
    }

    private static void broadcast(String action) {
        App.getContext().sendBroadcast(new Intent(action));
        // Idling delivers the broadcast to registered receivers before the caller's assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first log with that apiName, or null when none matches.
     */
    private static JsonObject logFor(List<JsonObject> logs, String apiName) {
        for (JsonObject log : logs) {
            if (log.has("apiName") && log.get("apiName").getAsString().equals(apiName)) return log;
        }
        return null;
    }

    @Test
    public void requestsAreLoggedAndTheBufferIsSentWhenTheMainScreenGoes() throws Exception {
        launch(new Intent());
        // Destroying MainActivity sends the buffer. settle waits for the upload, so afterwards the
        // server holds the logs and the buffer is null.
        controller.pause().stop().destroy();
        settle();
        assertNull(App.pendingLogs);
        JsonObject log = logFor(server.logs, "【首页】获取考试的科目");
        assertEquals(server.url() + "/exam/findCategoryCourse", log.get("path").getAsString());
        assertEquals("200", log.get("statusCode").getAsString());
        // Parameter holds the request parameters as a JSON string, so it is parsed before reading
        // the category id.
        assertEquals("1414", new JSONObject(log.get("Parameter").getAsString()).getString("categoryId"));
        assertEquals(App.getPhoneUuid(App.getContext()), log.get("EquipmentID").getAsString());
        assertEquals("1", log.get("Projectbelong").getAsString());
        assertEquals("健康云题库", log.get("appName").getAsString());
    }

    @Test
    public void failedRequestLogsItsStatusAndError() throws Exception {
        // An unknown path answers 404, which Volley reports as ClientError. The entry stays in the
        // buffer because nothing uploads it.
        HttpUtil.request(App.getContext(), this, server.url() + "/nowhere", "无此接口", new java.util.HashMap<>(), r -> { }, e -> { });
        settle();
        JSONObject log = App.pendingLogs.getJSONObject(0);
        assertEquals("404", log.getString("statusCode"));
        assertEquals("ERROR", log.getString("Level"));
        assertEquals("com.android.volley.ClientError", log.getString("exception"));
    }

    @Test
    public void uploadKeepsTheBufferOnFailureAndDropsItWithoutNetwork() throws Exception {
        ApiLogReporter.addLog(App.getContext(), "INFO", "t", "Page", "3", null, null, null, null, null, null, null, null, null, "x");
        App.logUploadUrl = server.url() + "/nowhere";
        // Uploading to an unknown path fails, and the single entry is kept for another try.
        ApiLogReporter.uploadLogs(App.pendingLogs);
        settle();
        assertEquals(1, App.pendingLogs.length());

        setNetworks(false, false);
        // With no network, the buffer is dropped without any request, so the server receives
        // nothing.
        ApiLogReporter.uploadLogs(App.pendingLogs);
        assertNull(App.pendingLogs);
        assertTrue(server.logs.isEmpty());
    }

    @Test
    public void pageStayIsLoggedAndANullStayTimeOnlyLosesItsKey() throws Exception {
        launch(new Intent());
        // Robolectric's clock moves with the looper idle, so the page stays at least 5 s before
        // pause logs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause();
        // The stay entry is the last one because pause adds it after all request logs.
        JSONObject stay = App.pendingLogs.getJSONObject(App.pendingLogs.length() - 1);
        assertEquals("MainActivity", stay.getString("AppPageName"));
        assertTrue(stay.getInt("AppPageStayTime") >= 5);

        // A null stay time leaves its key out, while apiName and path are still set.
        JSONObject cut = ApiLogReporter.buildLogObject(App.getContext(), "INFO", "t", "Page", null, "/p", null, null, null, null, null, null, null, null, "x");
        assertFalse(cut.has("AppPageStayTime"));
        assertEquals("x", cut.getString("apiName"));
        assertEquals("/p", cut.getString("path"));
    }

    @Test
    public void fileLoggerWritesWarnAndErrorToTheDaysFile() throws Exception {
        ShadowLog.clear();
        // With the flag off, debug writes nothing to Logcat; once the flag is on, info appears.
        FileLogger.debug("T", "hidden");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        FileLogger.enabled = true;
        FileLogger.info("T", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag("T").get(0).msg);

        // An empty course list for category 1414 makes the home check fail, so MainActivity logs
        // an error and opens SelectExaminActivity.
        server.data.getAsJsonObject("categories").getAsJsonObject("1414").add("courseList", new com.google.gson.JsonArray());
        MainActivity main = launch(new Intent());
        assertEquals(SelectExaminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        FileLogger.warn("W", "careful");
        // The day's file is named from today's date in yyyyMMdd form.
        File today = new File(SDCARD, "ytklog/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        // The error from launch is the first line and the warning written after it is the second,
        // so lines are appended in call order.
        assertTrue(lines.get(0).endsWith("error的日志 VolleyHttpUtil -----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null"));
        assertTrue(lines.get(1).endsWith("warn的日志 W careful"));
    }

    @Test
    public void trimKeepsTheFifteenNewestLogFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ytklog");
        dir.mkdirs();
        // Creates twenty empty day-named files; the single write below then triggers the trim.
        for (int day = 1; day <= 20; day++) {
            new File(dir, String.format("202601%02d.txt", day)).createNewFile();
        }
        FileLogger.error("T", "trim");
        List<String> left = new ArrayList<>(Arrays.asList(dir.list()));
        left.sort(null);
        // Fifteen names remain and the oldest are gone; sorting puts the smallest day first.
        assertEquals(15, left.size());
        assertEquals("20260106.txt", left.get(0));
    }

    @Test
    public void networkWatcherLivesWithTheMainScreen() throws Exception {
        launch(new Intent());
        // Exactly one connectivity receiver is registered while MainActivity lives.
        assertEquals(1, shadowOf(App.getInstance()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
        setNetworks(false, false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(App.getContext().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        // Destroying MainActivity unregisters the receiver, so none is left for the action.
        assertTrue(shadowOf(App.getInstance()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    /**
     * The callback gets the active network's type: ConnectivityManager.TYPE_MOBILE is 0 and
     * TYPE_WIFI is 1, and the test expects -1 with no connection.
     */
    @Test
    public void networkWatcherReportsTheNetworkType() {
        List<Integer> types = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(App.getContext(), types::add);
        setNetworks(true, false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        setNetworks(false, true);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        setNetworks(false, false);
        // The receiver also reacts to this app-defined action, not only to the system connectivity
        // broadcast.
        broadcast("com.cloudquestionbank_health");
        setNetworks(false, true);
        // Removing the mobile info models a device without mobile data; the Wi-Fi type is still
        // reported.
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only device
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.unregister();
        // Mobile, Wi-Fi, none and Wi-Fi-only give 0, 1, -1 and 1, in broadcast order.
        assertEquals(Arrays.asList(0, 1, -1, 1), types);
    }
}
