// Stand-in for the Udesk customer-service SDK, which no registry serves: entering a chat keeps who entered it and
// with what info, where the SDK would open its chat screen.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    /** The last chat entered: its customer id and config; null before any. */
    public String customerId;
    public UdeskConfig config;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        this.config = config;
        this.customerId = customerId;
    }
}
