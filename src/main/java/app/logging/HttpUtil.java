/*
 * Sends the app's HTTP calls through one Volley queue, built on first use. request wraps a form
 * POST in LoggedRequest. That request keeps the raw reply when Volley parses it. Once the result
 * is delivered, as success or error, it hands ApiLogReporter the URL, params, status, sizes and
 * timings. A tag on each request lets BaseActivity cancel a screen's calls in onDestroy. postJson
 * sends with neither a tag nor a log entry.
 */
package app.logging;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prisavan.App;

import org.json.JSONObject;

import java.util.Map;

/** The app's requests, on one Volley queue. */
public class HttpUtil {
    private static RequestQueue queue;

    /**
     * Built from App.getContext(), so App.onCreate must have run before the first request; every
     * later call reuses the same queue.
     */
    private static RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(App.getContext());
        }
        return queue;
    }

    /**
     * A form POST of params, tagged so that its screen can cancel it. Each finished request adds one entry to
     * the log buffer, with apiName as its description.
     */
    public static void request(Context context, Object tag, String url, String apiName, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        LoggedRequest request = new LoggedRequest(context, url, apiName, params, listener, errorListener);
        // Screens pass themselves as the tag, through BaseActivity.requestTag or the context in
        // requestCategory, so their onDestroy cancels these calls; a cancelled request delivers
        // nothing and so logs nothing.
        request.setTag(tag);
        queue().add(request);
    }

    /**
     * Untagged and unlogged: cancelAll never reaches it, and it adds no log entry.
     */
    public static void postJson(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        queue().add(new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener));
    }

    public static void cancelAll(Object tag) {
        queue().cancelAll(tag);
    }

    private static class LoggedRequest extends StringRequest {
        private final Context context;
        private final String apiName;
        private final Map<String, String> params;
        /**
         * Set when the request object is built, so the logged duration includes time spent waiting
         * in the queue; for example, built at 10,000 ms and delivered at 10,350 ms gives "350".
         */
        private final long startTime = SystemClock.elapsedRealtime();
        /**
         * Stays null when no response ever arrived; status and network time are then logged as
         * empty and the reply size as 0.
         */
        private NetworkResponse reply;

        LoggedRequest(Context context, String url, String apiName, Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.context = context;
            this.apiName = apiName;
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            // StringRequest's getBody encodes these as the form body, which addLog also measures
            // as the request size.
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread before delivery; keeping the raw response here is how
            // deliverResponse later learns the status code and reply size.
            reply = response;
            return super.parseNetworkResponse(response);
        }

        @Override
        protected void deliverResponse(String response) {
            addLog("INFO", null, null);
            super.deliverResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Errors with no server response, such as a timeout, leave reply unchanged.
            if (error.networkResponse != null) {
                reply = error.networkResponse;
            }
            // The exception's class name, for example com.android.volley.TimeoutError, goes next
            // to its message.
            addLog("ERROR", error.getMessage(), error.getClass().getName());
            super.deliverError(error);
        }

        /**
         * The arguments below are positional: level, a fixed category label, screen class name,
         * stay time, URL, params as JSON, status, error, exception, duration, request size, reply
         * size, network time and apiName.
         */
        private void addLog(String level, String errorMessage, String exception) {
            int requestSize = 0;
            // A null body (no params) counts as 0 bytes; an AuthFailureError is printed and also
            // leaves 0.
            try {
                byte[] body = getBody();
                requestSize = body == null ? 0 : body.length;
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            // A stay time of "0" leaves that key out and lets the request's fields follow.
            ApiLogReporter.addLog(context, level, "接口请求", context.getClass().getSimpleName(), "0", getUrl(),
                    new JSONObject(params).toString(),
                    reply == null ? "" : String.valueOf(reply.statusCode),
                    errorMessage, exception,
                    String.valueOf(SystemClock.elapsedRealtime() - startTime),
                    String.valueOf(requestSize),
                    String.valueOf(reply == null || reply.data == null ? 0 : reply.data.length),
                    reply == null ? "" : String.valueOf(reply.networkTimeMs),
                    apiName);
        }
    }
}
