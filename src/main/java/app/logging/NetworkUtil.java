/*
 * Answers network questions. It finds the device's IPv4 address from Java's interface list, and
 * checks whether a network is available or connected through ConnectivityManager's active network.
 * Both checks return false when there is no manager or no active network.
 */
package app.logging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    /** The device's first IPv4 address that is not a loopback one; empty when there is none. */
    public static String getIpAddress() throws SocketException {
        // Interfaces and addresses are scanned in the order the system lists them, and the first
        // match wins; IPv6 addresses are skipped, but a link-local 169.254.x.x address would be
        // returned.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    /** Whether a network is there to use, connected or about to be. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * Stricter than isNetworkAvailable: true only once the network is connected and can carry
     * data.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
