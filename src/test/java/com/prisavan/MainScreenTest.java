/*
 * Checks MainActivity's bottom bar under Robolectric against the test server: the online and
 * offline start, which entry is selected and which fragment shows, switching tabs, scrolling back
 * to the top on a second tap, the red dot, and which course becomes current. Each test starts the
 * activity through the base class's launch and uses its helpers and its server field. A test can
 * stop that server, or change the server's data and make the activity ask again.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.view.MyScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    /**
     * Reads the label of the bar entry at a position from the entry's bar_name_tv view, so a test
     * can check labels without knowing how the entries are laid out.
     */
    private static String barText(MainActivity main, int position) {
        return ((TextView) barEntry(main, position).findViewById(R.id.bar_name_tv)).getText().toString();
    }

    @Test
    public void startsOnlineWithTheCategoryBarAndFirstTab() throws Exception {
        MainActivity main = launch(new Intent());
        // Joining the four labels with spaces lets one assertion check both their text and their
        // order, from position 0 to 3.
        assertEquals("发现 学习 热卖 我的", barText(main, 0) + " " + barText(main, 1) + " " + barText(main, 2) + " " + barText(main, 3));
        assertTrue(barEntry(main, 0).isSelected());
        assertFalse(barEntry(main, 1).isSelected());
        assertTrue(shownFragment(main) instanceof FindFragment);
        assertEquals("101", App.getInstance().currentCourse.getId());
    }

    @Test
    public void savedDefaultCourseNotInTheListIsPassedOver() throws Exception {
        // commit() writes the saved default before launch reads it. The saved course has id 999,
        // yet course 101 stays current, so a saved course that is absent from what the server
        // lists is not used.
        App.getContext().getSharedPreferences("user_", Context.MODE_PRIVATE).edit()
                .putString("default_course", "{\"id\":\"999\",\"name\":\"其他\"}").commit();
        launch(new Intent());
        assertEquals("101", App.getInstance().currentCourse.getId());
    }

    @Test
    public void serverDownShowsNetworkError() throws Exception {
        // With the server stopped before launch, the activity's requests fail, so it shows only
        // the network_error toast and no fragment.
        server.stop();
        MainActivity main = launch(new Intent());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shownFragment(main));
    }

    @Test
    public void tappingAnEntryShowsItsTabAndTappingItAgainScrollsToTop() throws Exception {
        MainActivity main = launch(new Intent());
        tapBar(main, 2);
        assertTrue(shownFragment(main) instanceof FeaturedCourseTowFragment);
        assertTrue(barEntry(main, 2).isSelected());
        assertFalse(barEntry(main, 0).isSelected());

        MyScrollView page = shownFragment(main).getView().findViewById(R.id.home_scrollview);
        // Scrolling down first means the second tap on the selected entry has somewhere to return
        // from.
        page.scrollTo(0, 500);
        tapBar(main, 2);
        // The scroll animates: let its time pass and draw the frame that a device would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.computeScroll();
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void redDotFollowsTheServer() throws Exception {
        MainActivity main = launch(new Intent());
        // The starting state comes from the server's data: the fourth entry shows its red dot and
        // the first does not.
        assertEquals(View.VISIBLE, barEntry(main, 3).findViewById(R.id.bar_red_dot).getVisibility());
        assertEquals(View.GONE, barEntry(main, 0).findViewById(R.id.bar_red_dot).getVisibility());

        // The server reads data on every request, so this edit to entry 1414 applies to the next
        // request. setupMainBarDefault asks the server again, and settle lets the reply arrive
        // before the check.
        server.data.getAsJsonObject("classTabbar").getAsJsonObject("1414").addProperty("redDot", "0");
        main.setupMainBarDefault(1);
        settle();
        assertEquals(View.GONE, barEntry(main, 3).findViewById(R.id.bar_red_dot).getVisibility());
    }

    @Test
    public void offlineStartShowsTheOfflineBarOnMyTab() throws Exception {
        // Starting offline uses separate home and my views instead of the bar entries. It shows
        // offline_ll and opens on the My tab.
        MainActivity main = launch(new Intent().putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(shownFragment(main) instanceof MTowMineFragment);
        assertTrue(main.findViewById(R.id.main_mybar_tv).isSelected());

        // Each click is followed by settle so that the fragment swap and the selection change are
        // done before the checks.
        main.findViewById(R.id.main_homebar_ll).performClick();
        settle();
        assertTrue(shownFragment(main) instanceof FindFragment);
        assertTrue(main.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());

        main.findViewById(R.id.main_mybar_ll).performClick();
        settle();
        assertTrue(shownFragment(main) instanceof MTowMineFragment);
        assertTrue(main.findViewById(R.id.main_mybar_iv).isSelected());
    }
}
