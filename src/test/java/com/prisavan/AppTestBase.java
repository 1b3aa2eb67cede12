/*
 * Sets up the app's Robolectric tests. Before each test it starts an AppServer on a free port,
 * points the app's static URLs at it and clears static state left by earlier tests. It also counts
 * Volley requests on the app's queue, so settle can run the main looper until every request has
 * finished. stopServer settles before shutting the server down. launch and tapBar build on settle,
 * so each test step ends with the app idle.
 */
package com.prisavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.prisavan.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.HttpUtil;
import app.logging.SessionCleaner;
import server.AppServer;

/** Starts the server stand-in on a free loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Queued minus finished requests on the watched queue. It is static so it spans tests, since
     * the same queue outlives a test.
     */
    private static final AtomicInteger requestsInFlight = new AtomicInteger();
    /**
     * Remembers the queue the listener was added to. The check below adds a listener only when
     * HttpUtil hands back a different queue; a second listener on the same queue would count every
     * request twice.
     */
    private static RequestQueue watchedQueue;
    protected AppServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, and server.url() reports the port it got.
        server = new AppServer(0);
        App.baseUrl = server.url();
        App.logUploadUrl = server.url() + "/log/upload";
        // Static App state survives between tests in the same process, so the buffer, tab, session
        // and cached bar adapter are reset each time.
        App.pendingLogs = null;
        App.currentTabType = 0;
        SessionCleaner.clear();
        MainActivity.mainBarAdapter = null;
        // queue is private, so it is reached by reflection; invoking it with a null target
        // requires it to be static.
        Method queueMethod = HttpUtil.class.getDeclaredMethod("queue");
        queueMethod.setAccessible(true);
        RequestQueue queue = (RequestQueue) queueMethod.invoke(null);
        if (queue != watchedQueue) {
            watchedQueue = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requestsInFlight.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestsInFlight.decrementAndGet();
            });
        }
    }

    @After
    public void stopServer() throws Exception {
        // Settling first keeps the ending test's requests from failing against a stopped server
        // and leaking into the next test's count.
        settle();
        server.stop();
    }

    /** Runs the main looper until every request has been answered and handled (bounded). */
    protected void settle() throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            // Idling before the check lets response callbacks queued on the main thread run, and
            // any requests they start are counted before the zero test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (requestsInFlight.get() == 0) return;
            Thread.sleep(10);
        }
        // After 15 s of real time with requests still open, the test fails instead of hanging.
        fail("requests still in flight");
    }

    protected MainActivity launch(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    protected static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    protected static View barEntry(MainActivity main, int position) {
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws NullPointerException for an entry beyond those bound.
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tapBar(MainActivity main, int position) throws InterruptedException {
        barEntry(main, position).performClick();
        settle();
    }
}
