/*
 * Drives MainActivity through its start-up and resume jobs against the server's data. It covers
 * the ad popup for the current course, class jumps with and without classes, tab jumps from
 * App.jumpTabType, new intents, back handling, the notification prompt, the binding post, saved
 * jumps and the default course chosen in SelectSubjectActivity. Jumps are set through static App
 * fields and acted on by resuming the activity. Each step settles so requests and their callbacks
 * are done before the assertions.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse.CourseListBean;
import com.prisavan.bean.JumpParam;
import com.prisavan.fragments.FreeCollarFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.view.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import u.BannerDialog;

public class MainJobsTest extends AppTestBase {

    /**
     * Robolectric keeps every dialog ever shown, so this returns the first one of the type that is
     * still showing, or null.
     */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * A pause then resume makes MainActivity run its resume-time jump handling for the type just
     * set.
     */
    private void resumeWithJump(int tabType) throws InterruptedException {
        App.jumpTabType = tabType;
        controller.pause().resume();
        settle();
    }

    @Test
    public void adForTheCurrentCourseOpensTheBannerPopup() throws Exception {
        MainActivity main = launch(new Intent());
        // The popup opens during launch because the server's first ad belongs to the current
        // course.
        TextView banner = shownDialog(BannerDialog.class).findViewById(R.id.banner_title_tv);
        assertEquals("基础知识冲刺班 限时优惠", banner.getText().toString());
        banner.performClick();
        assertEquals("http://127.0.0.1:8080/ad/1", shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping the title both started the ad's link and closed the popup.
        assertNull(shownDialog(BannerDialog.class));
    }

    @Test
    public void adForAnotherCourseOpensNoPopupAndTheNextHomeInitAsksAgain() throws Exception {
        // Moving the ad to course 102 keeps the popup from opening at launch.
        server.data.getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("courseid", "102");
        launch(new Intent());
        assertNull(shownDialog(BannerDialog.class));

        server.data.getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("courseid", "101");
        // A new intent reruns the home start-up, which fetches the ads again, so moving the ad
        // back to course 101 now opens the popup.
        controller.newIntent(new Intent());
        settle();
        assertNotNull(shownDialog(BannerDialog.class));
    }

    @Test
    public void classJumpWithClassesOpensSubjectChoiceWithTheJumpCourse() throws Exception {
        // Turning the class tab on for category 1414 sends the jump to subject choice rather than
        // to the service dialog.
        server.data.getAsJsonObject("classTabbar").getAsJsonObject("1414").addProperty("isShow", "1");
        App.classJumpInfo = new JumpParam(9527, null, "1414");
        MainActivity main = launch(new Intent());
        // The second course (index 1) is set as the jump course. The started screen receives only
        // that course, and the field is cleared after use.
        App.classJumpCourse = App.getInstance().homeSelectCourse.getCourseList().get(1);
        resumeWithJump(9527);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), started.getComponent().getClassName());
        List<?> courses = (List<?>) started.getSerializableExtra("courses");
        assertEquals("102", ((CourseListBean) courses.get(0)).getId());
        assertEquals(1, courses.size());
        assertNull(App.classJumpCourse);
    }

    @Test
    public void classJumpWithoutClassesOffersCustomerService() throws Exception {
        // A saved user record lets the service dialog pass the user's id, phone and nickname to
        // the customer-service SDK.
        prefs().edit().putString("user", "{\"uid\":\"u1\",\"sessionid\":\"s1\",\"username\":\"13800000000\",\"nickname\":\"小明\"}").commit();
        App.classJumpInfo = new JumpParam(9527, null, "1414");
        launch(new Intent());
        resumeWithJump(9527);
        CustomDialog dialog = shownDialog(CustomDialog.class);
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", ((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());
        // The jump is consumed when the dialog opens, so a later resume does not reopen the dialog
        // unless the jump is set again.
        assertEquals(-1, App.jumpTabType);
        // The first button closes the dialog and sets up the customer-service session with the
        // saved user's data.
        dialog.findViewById(R.id.dialog_btn1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("u1", UdeskSDKManager.getInstance().customerId);
        Map<String, String> info = UdeskSDKManager.getInstance().config.defaultUserInfo;
        assertEquals("13800000000", info.get("cellphone"));
        assertEquals("小明", info.get("nick_name"));

        resumeWithJump(9527);
        dialog = shownDialog(CustomDialog.class);
        // With no active network, the same button shows the network error toast instead.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.dialog_btn1).performClick();
        assertEquals(App.getContext().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        resumeWithJump(9527);
        dialog = shownDialog(CustomDialog.class);
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.dialog_btn2)).getText().toString());
        // The second button only closes the dialog.
        dialog.findViewById(R.id.dialog_btn2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void classJumpPendingAtStartShowsTheFirstTabAndStillChecks() throws Exception {
        launch(new Intent());
        // The second launch passes the course data already loaded, so start-up can handle the
        // pending class jump right away.
        Intent withCourses = new Intent().putExtra("homeSelectCourse", App.getInstance().homeSelectCourse);
        App.classJumpInfo = new JumpParam(9527, null, "1414");
        App.jumpTabType = 9527;
        MainActivity main = launch(withCourses);
        // The pending class jump selects no tab: the first tab's page shows while the class check
        // still opens the dialog and clears the jump.
        assertTrue(shownFragment(main) instanceof FindFragment);
        assertNotNull(shownDialog(CustomDialog.class));
        assertEquals(-1, App.jumpTabType);
    }

    @Test
    public void jumpToMyClassOrAnotherTab() throws Exception {
        // Jump type 9528 opens the class page at launch and type 4 on resume opens the featured
        // course page; each use resets jumpTabType to -1.
        App.jumpTabType = 9528;
        MainActivity main = launch(new Intent());
        assertTrue(shownFragment(main) instanceof MyClassFragment);
        assertEquals(-1, App.jumpTabType);

        resumeWithJump(4);
        assertTrue(shownFragment(main) instanceof FeaturedCourseTowFragment);
        assertEquals(-1, App.jumpTabType);
    }

    @Test
    public void newIntentShowsTheTabAndCourseItAsksFor() throws Exception {
        MainActivity main = launch(new Intent());
        // showtag picks the tab by type and courseId picks the course; the type 4 entry is the
        // third in this bar, index 2.
        controller.newIntent(new Intent().putExtra("showtag", 4).putExtra("courseId", "103"));
        settle();
        assertTrue(shownFragment(main) instanceof FeaturedCourseTowFragment);
        assertTrue(barEntry(main, 2).isSelected());
        assertEquals("103", App.getInstance().currentCourse.getId());
    }

    @Test
    public void backFromTheFreeBarPageReturnsToTheTabBefore() throws Exception {
        MainActivity main = launch(new Intent());
        // Type 3 is a full-screen page that hides the bar row.
        main.showFragment(3);
        settle();
        assertTrue(shownFragment(main) instanceof FreeCollarFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());

        // Back on that page returns to the previous tab and shows the bar again, rather than
        // starting the exit check.
        main.onBackPressed();
        settle();
        assertTrue(shownFragment(main) instanceof FindFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = launch(new Intent());
        App.featuredCourseId = 7;
        // The first back press only shows the exit toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app measures the two seconds on the wall clock
        // Past two seconds, the press counts as a new first press, so the app stays open.
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // Within two seconds of the last press, the app finishes, records the exit time and resets
        // the featured course id.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(prefs().getLong("last_exit_time", 0) > 0);
        assertEquals(-1, App.featuredCourseId);
    }

    @Test
    public void notificationPrompt() throws Exception {
        MainActivity main = launch(new Intent());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        prefs().edit().putString("isOpenNoticeAuthority", "1").commit();
        main.showNotificationDialog(); // tab 1 of this template is no HomeFragment
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // With a HomeFragment set, the prompt also stores the notification state in
        // isOpenNoticeAuthority: "0" while notifications are off.
        main.homeFragment = new HomeFragment();
        main.showNotificationDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", ""));
        // Closing the prompt records the postponement time.
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getLong("notice_prompt_time", 0) > 0);

        shadowOf(notifications).setNotificationsEnabled(true);
        // With notifications on, the stored state becomes "1".
        main.showNotificationDialog();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", ""));
        // The go button opens the system notification settings for this package.
        dialog.findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void gioBindingIsPostedToTheServer() throws Exception {
        launch(new Intent());
        // Launch posts exactly one binding, carrying the device UUID, package name, visitor flag
        // and platform field.
        assertEquals(1, server.gioBindings.size());
        Map<String, String> binding = server.gioBindings.get(0);
        assertEquals(App.getPhoneUuid(App.getContext()), binding.get("phone_uuid"));
        assertEquals("com.cloudquestionbank_health", binding.get("package_name"));
        assertEquals("0", binding.get("is_visitor"));
        assertEquals("2", binding.get("platform"));
    }

    @Test
    public void savedJumpIsFollowedOnce() throws Exception {
        // Stored as JSON under jump_param, the key UserSessionManager reads.
        prefs().edit().putString("jump_param", "{\"showtag\":4,\"courseId\":\"103\",\"categoryId\":\"1414\"}").commit();
        MainActivity main = launch(new Intent());
        // Launch turns the saved jump into a new MainActivity intent carrying its tab and course.
        Intent jump = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals(4, jump.getIntExtra("showtag", 0));
        assertEquals("103", jump.getStringExtra("courseId"));
        // The key is gone after one read, so the next launch does not jump again.
        assertFalse(prefs().contains("jump_param"));

        controller.newIntent(jump);
        settle();
        assertTrue(shownFragment(main) instanceof FeaturedCourseTowFragment);
        // Handling that intent starts nothing further, so the jump is followed only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chosenSubjectBecomesTheDefaultCourse() throws Exception {
        MainActivity main = launch(new Intent());
        SelectSubjectActivity.start(main, App.getInstance().homeSelectCourse.getCourseList(), "1414", 1, -1);
        SelectSubjectActivity select = Robolectric.buildActivity(SelectSubjectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The list is the first child of the activity's content view.
        ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getCount());
        // Tapping position 1 picks the second of the three courses.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        Intent back = shadowOf(select).getNextStartedActivity();
        // The activity finishes and sends its choice back to MainActivity in the courseId extra.
        assertEquals("102", back.getStringExtra("courseId"));

        // A fresh launch picks up 102, so the choice persists as the default course.
        launch(new Intent());
        assertEquals("102", App.getInstance().currentCourse.getId());
    }
}
