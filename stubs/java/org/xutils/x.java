// Stand-in for xUtils, which no registry serves: it hands out the Application that App gives it at start.
package org.xutils;

import android.app.Application;

public class x {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }
}
