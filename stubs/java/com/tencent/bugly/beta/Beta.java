// Stand-in for the Bugly upgrade SDK, which no registry serves: it has no download listener to drop.
package com.tencent.bugly.beta;

public class Beta {
    public static void unregisterDownloadListener() {
    }
}
