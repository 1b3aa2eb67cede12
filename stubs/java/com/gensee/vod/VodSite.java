// Stand-in for the Gensee video-on-demand SDK, which no registry serves: it holds no player to release.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}
