/*
 * Reports connectivity changes to a NetworkListener as a code: -1 for no connected network, 0 for
 * mobile, 1 for Wi-Fi. The two-argument constructor registers the receiver right away, and
 * unregister undoes that with the same context; an instance built with the no-arg constructor has
 * no stored context, so unregister does nothing for it.
 */
package app.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkListener listener;
    /**
     * 1:wifi  0:wap
     */
    public int networkType;
    private Context appContext;

    public NetworkChangeReceiver(Context context, NetworkListener listener) {
        this.appContext = context;
        this.listener = listener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Broadcasts sent with this package-name action also reach onReceive and trigger a fresh
        // check.
        intentFilter.addAction("com.cloudquestionbank_health");
        appContext.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        try {
            if (appContext != null) {
                // unregisterReceiver throws if this receiver is not registered, for example on a
                // second call; the exception is caught and printed.
                appContext.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo mMobile = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A device with only one of the two radios (a Wi-Fi-only tablet) still gets callbacks; the
        // type follows the active network.
        if (mMobile != null || mWifi != null) {

            // An active network that is connected but neither mobile nor Wi-Fi matches no branch,
            // so networkType keeps its previous value (0 before the first change) and that value
            // is passed to the listener.
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkType = -1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 0;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            }

            if (listener != null) {
                listener.onNetworkChanged(networkType);
            }
        }
    }

    public interface NetworkListener {
        /**
         * @param networkType -1: no network, 0:mWap,1:WIFI
         */
        void onNetworkChanged(int networkType);
    }

}
