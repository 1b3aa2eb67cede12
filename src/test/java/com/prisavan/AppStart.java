/*
 * Runs the whole app under Robolectric against an AppServer listening on the port of App.baseUrl.
 * It then prints a text picture of the screen: the shown page, the bar entries, open dialogs and
 * the latest toast. After the first print it replays the comma-separated actions from the
 * app.actions property, letting requests come back after each one before printing again. wait
 * advances the main looper while real time passes, and texts walks view trees to collect visible
 * labels.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;

/**
 * Starts the app as its host would: the server stand-in at the address the app is set to, then MainActivity, and
 * prints what the screen shows. -Dapp.offline=true starts it offline; -Dapp.actions="3,3,back" then taps bar
 * entries (counted from 1) and presses back, printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the app's configured base URL, so the app's requests reach this
        // server without changing App.baseUrl.
        AppServer server = new AppServer(Uri.parse(App.baseUrl).getPort());
        try {
            // Boolean.getBoolean reads a system property, so the extra is false unless app.offline
            // equals "true", ignoring case.
            Intent intent = new Intent().putExtra("offlineTag", Boolean.getBoolean("app.offline"));
            // setup runs create, start, post-create, resume and visible, so the screen is fully up
            // before the first wait.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            MainActivity main = controller.get();
            wait(5);
            print(main, "start");
            // An unset property splits into one empty string, which the next line skips.
            for (String action : System.getProperty("app.actions", "").split(",")) {
                if (action.isEmpty()) continue;
                // Action numbers are 1-based, so "3" clicks index 2. While the offline row is
                // visible, taps go to its children instead of the RecyclerView bar. Anything other
                // than "back" or a number throws NumberFormatException.
                if (action.equals("back")) {
                    main.onBackPressed();
                } else if (main.findViewById(R.id.offline_ll).getVisibility() == View.VISIBLE) {
                    ((ViewGroup) main.findViewById(R.id.offline_ll)).getChildAt(Integer.parseInt(action) - 1).performClick();
                } else {
                    AppTestBase.barEntry(main, Integer.parseInt(action) - 1).performClick();
                }
                wait(2);
                print(main, action);
            }
        } finally {
            // Stopped in finally so that a failure during the run still frees the port.
            server.stop();
        }
    }

    /** Lets the app's requests come back for up to the given seconds. */
    private static void wait(int seconds) throws InterruptedException {
        // Each step idles 10 ms of looper time and sleeps 40 ms of real time, giving 20 steps per
        // second. wait(5) runs 100 steps: about 5 s of real time and 1 s of looper clock. The
        // sleep lets network threads deliver responses for the next idle to handle.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(40);
        }
    }

    private static void print(MainActivity main, String after) {
        StringBuilder screen = new StringBuilder("\n=== " + main.getString(R.string.app_name) + " (" + after + ") ===\n");
        // A back press can close MainActivity; once it is finishing, nothing else on screen is
        // read.
        if (main.isFinishing()) {
            System.out.println(screen.append("app closed"));
            return;
        }
        Fragment page = AppTestBase.shownFragment(main);
        screen.append("page:   ").append(page == null ? "-" : page.getClass().getSimpleName()).append('\n');
        screen.append("bar:   ");
        // The bar row is hidden on full-screen pages. When it is shown, offline mode puts its
        // entries in offline_ll instead of mainbar_rv.
        if (main.findViewById(R.id.main_menu).getVisibility() != View.VISIBLE) {
            screen.append(" (hidden)");
        } else if (main.findViewById(R.id.offline_ll).getVisibility() == View.VISIBLE) {
            entries((ViewGroup) main.findViewById(R.id.offline_ll), screen);
        } else {
            entries((ViewGroup) main.findViewById(R.id.mainbar_rv), screen);
        }
        screen.append("\n        ([ ] selected, * red dot)\n");
        // Robolectric keeps every dialog shown during the run, so only those still showing and
        // carrying some text are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() instanceof ViewGroup) {
                StringBuilder texts = new StringBuilder();
                texts((ViewGroup) dialog.getWindow().getDecorView(), texts);
                if (texts.length() > 0) screen.append("dialog:").append(texts).append('\n');
            }
        }
        // This is the latest toast of the whole run, so it may repeat in later prints.
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("toast:  ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(screen);
    }

    private static void entries(ViewGroup bar, StringBuilder out) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View entry = bar.getChildAt(i);
            StringBuilder name = new StringBuilder();
            texts((ViewGroup) entry, name);
            View dot = entry.findViewById(R.id.bar_red_dot);
            // Offline entries may lack the red dot view, so a null lookup just gives no asterisk.
            // Every entry must be a ViewGroup for the cast above.
            String label = name.toString().trim() + (dot != null && dot.getVisibility() == View.VISIBLE ? "*" : "");
            out.append(' ').append(entry.isSelected() ? "[" + label + "]" : label);
        }
    }

    private static void texts(ViewGroup group, StringBuilder out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Labels are collected depth-first in child order; hidden or empty TextViews are
            // skipped.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).getText().length() > 0) {
                out.append(' ').append(((TextView) child).getText());
            } else if (child instanceof ViewGroup) {
                texts((ViewGroup) child, out);
            }
        }
    }
}
