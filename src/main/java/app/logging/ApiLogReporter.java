/*
 * Builds JSON records that describe one API call together with app, device and server-environment
 * fields, queues them in the shared static App.pendingLogs array and posts that array in one
 * request. addLog creates the queue on first use, calls buildLogObject and appends the result;
 * uploadLogs sends the current array wrapped under the "__logs__" key and, on success, removeSent
 * drops the entries it sent. Because App.pendingLogs is shared static state, uploadLogs also
 * clears it when no network is available.
 */
package app.logging;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baijiayun.log.R;
import com.prisavan.App;
import com.prisavan.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiLogReporter {

    /**
     * Fills the record in a fixed order inside one try block: if a step throws, for example
     * getPackageInfo, the keys already added stay, the rest are missing, and the partly filled
     * object is still returned rather than null.
     */
    public static JSONObject buildLogObject(Context ctx,
                                            String level,
                                            String operationType,
                                            String appPageName,
                                            String appPageStayTime,
                                            String path,
                                            String parameter,
                                            String statusCode,
                                            String errorMessage,
                                            String exception,
                                            String requestHandleTime,
                                            String requestSize,
                                            String responseSize,
                                            String serviceLatency,
                                            String apiName) {
        JSONObject result = new JSONObject();
        try {
            result.put("Level", level);
            result.put("Market", App.market);
            // The checks run in order and the first match wins; "3" is kept when none of the
            // MainActivity tests is true.
            String projectBelong = "3";
            if(MainActivity.isFreeBarApp()) projectBelong = "1";
            else if(MainActivity.isTfkingApp()) projectBelong = "2";
            else if(MainActivity.isModuleApp() || MainActivity.isClassroomApp()) projectBelong = "0";
            result.put("Projectbelong",projectBelong);

            result.put("appId", "com.cloudquestionbank_health");

            String appName = ctx.getString(R.string.app_name);
            result.put("appName", appName);

            String appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            result.put("appVersion", appVersion);

            // 获取 IP 失败时忽略，不影响其余字段
            try {
                String ip = NetworkUtil.getIpAddress();
                result.put("clientIp", ip);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.put("EquipmentType", String.format("%s %s", Build.BRAND, Build.MODEL));

            String equipmentId = DialogCloseListener.getEquipmentId(ctx);
            result.put("EquipmentID", equipmentId);

            result.put("OS", "android");

            result.put("OperationType", operationType);

            result.put("AppPageName", appPageName);
            // A zero, negative, null or non-numeric stay time only omits this key.
            try {
                // The key keeps the caller's string, not the parsed number, so "07" passes the
                // check as 7 and is stored as "07".
                if(Integer.valueOf(appPageStayTime) > 0){
                    result.put("AppPageStayTime", appPageStayTime);

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // apiGroupName and domain are both empty strings when App.useNewApi is false.
            result.put("apiGroupName", App.useNewApi ? "示例新版接口" : "");

            result.put("apiName", apiName);


            // "test" is tested before "yufa", so a URL containing both gives TEST, and a URL with
            // neither gives PE.
            String apiStage = "PE";
            if(App.serverUrl.contains("test")){
                apiStage = "TEST";
            }else if(App.serverUrl.contains("yufa")){
                apiStage = "YUFA";
            }
            result.put("apiStage", apiStage);

            result.put("httpMethod", "POST");

            result.put("path", path);

            result.put("Parameter", parameter);

            result.put("domain", App.useNewApi ? "logapi.example" : "");

            result.put("statusCode", statusCode);

            result.put("errorMessage", errorMessage);

            result.put("exception",exception);

            result.put("requestHandleTime", requestHandleTime);

            result.put("requestId", "");

            result.put("requestSize", requestSize);

            result.put("responseSize", responseSize);

            result.put("serviceLatency", serviceLatency);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Throws JSONException only while building the wrapper object; the send itself completes later
     * in the callbacks. With no network the whole queue is dropped by setting App.pendingLogs to
     * null, while the logs array passed in is left as it was.
     */
    public static void uploadLogs(JSONArray logs) throws JSONException {
        if(!NetworkUtil.isNetworkAvailable(App.getContext()))
        {
            App.pendingLogs = null;
            return ;
        }
        JSONObject uploadParam = new JSONObject();
        uploadParam.put("__logs__", logs);
        // Falls back to the URL resource when App.logUploadUrl is empty. On success only the
        // entries that were sent leave the buffer; entries added meanwhile wait for the next upload.
        final int sent = logs.length();
        HttpUtil.postJson(App.logUploadUrl.isEmpty() ? org.xutils.x.app().getResources().getString(com.prisavan.R.string.upLoadLogUrl) : App.logUploadUrl , uploadParam, response -> {
                    FileLogger.debug("日志","阿里日志发送成功：");
                    removeSent(logs, sent);
                },
                volleyError -> {
                    // 空响应也视为发送成功
                    if (TextUtils.equals("org.json.JSONException: End of input at character 0 of ", volleyError.getMessage())) {
                        FileLogger.debug("日志", "阿里日志发送成功！");
                        removeSent(logs, sent);
                    } else {
                        FileLogger.debug("日志", "阿里日志发送失败：" + volleyError.getMessage());
                    }
                });
    }

    /** Takes the sent entries off the front of the buffer, and lets the buffer go once it is empty. */
    private static void removeSent(JSONArray logs, int sent) {
        // Each remove(0) shifts the rest forward. Example: five entries with sent = 3 leaves the
        // last two, which were added after the upload began, and the buffer is kept because it is
        // not empty.
        for (int i = 0; i < sent; i++) logs.remove(0);
        // The identity test means a buffer that has since been replaced, for instance by addLog
        // after the queue was set to null, is never cleared here.
        if (App.pendingLogs == logs && logs.length() == 0) App.pendingLogs = null;
    }

    public static void addLog(Context ctx, String level, String operationType, String appPageName, String appPageStayTime, String path, String parameter,
                                        String statusCode, String errorMessage, String exception, String requestHandleTime, String requestSize,
                                        String responseSize, String serviceLatency, String apiName) {
        // Appending never starts an upload; the entry waits in the queue until uploadLogs is
        // called with it.
        if (App.pendingLogs == null) App.pendingLogs = new JSONArray();
        JSONObject log = ApiLogReporter.buildLogObject(ctx, level, operationType, appPageName, appPageStayTime, path, parameter,
                statusCode,errorMessage,exception,requestHandleTime, requestSize, responseSize, serviceLatency, apiName);
        App.pendingLogs.put(log);
    }

}
