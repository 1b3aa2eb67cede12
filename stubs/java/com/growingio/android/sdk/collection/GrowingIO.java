// Stand-in for the GrowingIO analytics SDK, which no registry serves: it keeps the user id it is given.
package com.growingio.android.sdk.collection;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();
    public String userId;

    public static GrowingIO getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
