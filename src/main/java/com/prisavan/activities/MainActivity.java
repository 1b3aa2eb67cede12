/*
 * Hosts the main screen: one fragment at a time is placed in the content frame according to a
 * numeric tab type, and a bottom bar is built either from a fixed list or from the tab list the
 * server returns. In online mode, onCreate or onNewIntent calls loadHomeCourses, which gets the
 * selected exam from a cache, from a subject-selection request answered through handleMessage, or
 * from the interest-course request. initHomeCourse then builds mainBarList, resolves the tab, sets
 * the current course and calls showFragment. Offline mode skips all of this and shows tab 6
 * directly. Static fields and App singleton fields, above all App.jumpTabType and
 * App.currentTabType, are shared with other screens, and showFragment and onResume read them on
 * every call.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeSelectCourse.CourseListBean;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.FreeCollarFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.MessageToast;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;

import f.MainBarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u.BannerDialog;

import w.UserSessionManager;

import app.logging.HttpUtil;
import app.logging.JumpHelper;
import app.logging.ListUtil;
import app.logging.LogUtil;
import app.logging.NetworkUtil;
import app.logging.SessionCleaner;

import z.StatisticsManager;

/**
 * Implements View.OnClickListener only for the two fixed bar layouts wired in bindViews; the
 * recycler bar reports clicks through its own adapter listener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true in onResume and to false only in onDestroy, so it stays true while the activity
     * is paused. It is static so other classes can read it.
     */
    public static boolean isResumed;
    /**
     * Static, bound in bindViews. showFragment(3) hides it, and onBackPressed and onNewIntent make
     * it visible again.
     */
    public static LinearLayout mainMenuLayout;//主工具栏
    /**
     * Made visible only on the offline path of onCreate.
     */
    public static LinearLayout offlineLayout;
    public static int tabCount;
    public static int lastTabIndex;
    /**
     * The frame whose id, main_content_fl, every fragment transaction in showFragment replaces
     * into.
     */
    private FrameLayout contentLayout;
    /**
     * The three selectedBar fields hold the fixed-bar views currently marked selected, so
     * setSelectedBar can unmark them. All three are null until its first call.
     */
    private LinearLayout selectedBarLayout;//当前选中主工具栏的布局
    private ImageView selectedBarIcon;//当前选中主工具栏的图片
    private TextView selectedBarText;//当前选中主工具栏的文字
    //首页模块
    public HomeFragment homeFragment;
    //模块首页
    public ModuleHomeFragment1 moduleHomeFragment;
    //班级模块
    public static ClassFragment classFragment;
    /**
     * Screen metrics are static and filled once in onCreate.
     */
    public static int densityDpi;// 当前屏幕的密度
    public static float density;
    public static int screenWidth;// 手机屏幕宽度
    /**
     * Pixel width divided by density and truncated. For example, 1080 px at density 3.0 gives 360,
     * and 1080 px at 2.75 gives 392.
     */
    public static int dpWidth;
    public static int screenHeight;
    public static int dpHeight;
    public static boolean needRefresh = true;// 用来判断是否需要刷新
    public static boolean isFirstShow = true;
    /**
     * Assigned only on the online path, so it stays null in offline mode.
     */
    public SharedPreferences defaultPrefs;
    /**
     * A per-user preferences file named "user_" plus the uid. It holds default_course and the
     * App_category JSON that handleMessage writes.
     */
    private SharedPreferences userPrefs;
    /**
     * The selected exam. It supplies the course list, the server tab list and the template id.
     * getTemplateId may replace a null value with an empty instance.
     */
    public HomeSelectCourse homeSelectCourse;
    public LiveFragmentNew liveFragment;
    public FreeCollarFragment freeCollarFragment;//领取页面
    public static MyClassFragment myClassFragment;//问答页面
    /**
     * Read from the intent extra "tag", with default 2.
     */
    public int showCurrentTag;
    private RecyclerView mainBarRecycler;//主工具栏
    private LinearLayout homeBarLayout; //首页工具栏
    private LinearLayout myBarLayout; //我的工具栏
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private MineFragment mineFragment;//我的页面 （模块一）
    /**
     * Taken from homeSelectCourse in initHomeCourse and used only to find the course index there.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;
    private int lastShowTag = Integer.MIN_VALUE;
    /**
     * Time of the last back press that showed the exit toast. onBackPressed compares it with a
     * 2000 ms window.
     */
    private long lastBackPressTime = 0;
    /**
     * Mirrors App.offlineMode. In showFragment, tabs 1 and 6 use it to highlight the fixed offline
     * bar.
     */
    private boolean isOfflineMode = false;// 是否是离线模式
    /**
     * Set to true in onCreate and cleared only when showAdBanner reaches its end. Because of this,
     * the modal ad is requested on each initHomeCourse until one matching ad has been processed.
     */
    private boolean needAdmData = false;//是否刷新广告
    /**
     * Static and replaced with a new adapter on every setupMainBar call. loadRedDot and
     * onBackPressed use whichever adapter is current.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * The entries of the bottom bar. Branches clear and refill it, but the server-template branch
     * replaces it with the list held by homeSelectCourse, which can be null.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    /**
     * True while tab 3 is on screen with the menu hidden. The next back press then restores the
     * previous tab instead of starting the exit sequence.
     */
    private boolean isFreeBarShown;//领取页面是否显示
    /**
     * Set from the intent extra in onNewIntent. handleMessage passes it to initHomeCourse when a
     * tab is pending.
     */
    private String courseId;
    /**
     * The course fragments receive as an argument. initHomeCourse overwrites it with a list entry
     * or with the saved default course.
     */
    public HomeSelectCourse.CourseListBean currentCourse;//当前选择的课程
    /**
     * The last red-dot state reported by loadRedDot for type "8".
     */
    private boolean hasRedDot = false;//题库模块首页菜单栏是否显示小红点
    /**
     * Counts reloads triggered by a null tab list. It is never reset, so there are at most two
     * reloads per activity instance before the error toast.
     */
    private int retryCount = 0;
    /**
     * The tab to open once a subject-selection reply arrives through handleMessage. A value of -1
     * means none is pending.
     */
    private int pendingTabType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the analytics user id before any layout work, using the uid of the stored user.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        //得到屏幕宽度和高度
        DisplayMetrics metric = new DisplayMetrics();
        // Reads the real display metrics so the static size fields are available to fragments
        // before any of them is created.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        densityDpi = metric.densityDpi;
        density = metric.density;
        dpWidth = (int) (screenWidth / density);
        dpHeight = (int) (screenHeight / density);
        userPrefs = getSharedPreferences("user_" + App.getUser(context).getUid(), MODE_PRIVATE);
        String s = userPrefs.getString("default_course", "");
        // On the online path, initHomeCourse overwrites this value before any fragment reads it.
        // The offline path shows tab 6 with whatever this produced.
        currentCourse = new Gson().fromJson(s, HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        // The default showtag of 1 tells initHomeCourse to use the first entry of the bar.
        showCurrentTag = intent.getIntExtra("tag", 2);
        needAdmData = true;
        // The chained assignment sets the App-wide flag and the local field from the same extra.
        isOfflineMode = App.offlineMode = intent.getBooleanExtra("offlineTag", false);
        int tag = intent.getIntExtra("showtag", 1);
        // Offline: no network requests and no bottom bar adapter. Tab 6 is shown directly with the
        // exam data App kept in memory.
        if (isOfflineMode) {
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            homeSelectCourse = App.getInstance().homeSelectCourse;
            showFragment(6);
        } else {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
            // bindViews must run before loadHomeCourses or initHomeTabs, because initHomeCourse
            // uses mainBarRecycler and showFragment uses mainMenuLayout.
            bindViews();
            App.getInstance().onMainCreate();
            if (App.needExtraInit) {
                App.getInstance().extraInit();
            }
            App.getInstance().registerActivity(this);
            // The exam is fetched again if it came without a course list or a bar list. Otherwise
            // the passed data is used directly.
            if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                loadHomeCourses(tag);
            } else {
                initHomeTabs(tag);
            }
            if (App.getInstance().gioBindingEnabled) {
                addGioBinding();
            }
        }
        // Runs in both modes, after the first fragment has been requested.
        StatisticsManager.getInstance().init(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the old one, so getIntent() elsewhere (tab 2's isClass extra)
        // reads it. Home data is always reloaded here, and a pending 9528 jump replaces the
        // requested tab.
        setIntent(intent);
        int tag = intent.getIntExtra("showtag", 1);
        // Shown again in case tab 3 had hidden it before the new intent arrived.
        mainMenuLayout.setVisibility(View.VISIBLE);
        homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        String categoryId = intent.getStringExtra("categoryId");
        // Kept so that handleMessage can reopen this course when the reply to a category request
        // arrives later.
        courseId = intent.getStringExtra("courseId");
        if (App.jumpTabType == 9528) {
            tag = 9528;
        }
        loadHomeCourses(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here rather than in onPause, so the flag means the activity exists, not that it
        // is in the foreground.
        isResumed = false;
        App.getInstance().onMainDestroy();
        App.getInstance().releaseResources();
        // Drops the update-download listener registered elsewhere, so it no longer holds this
        // activity.
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取用户选择的考试及科目
     **/
    public void loadHomeCourses(final int tag) {
        // When the configured category string holds a single id, with no comma, the exam comes
        // from the App_category JSON in the default preferences. If that is empty, a
        // subject-selection request runs, and its reply reaches handleMessage as message 1824
        // while the tab waits in pendingTabType.
        if (!"1414".contains(",")) {
            String category = PreferenceManager.getDefaultSharedPreferences(context).getString("App_category", null);
            if (TextUtils.isEmpty(category)) {
                pendingTabType = tag;
                SelectSubjectActivity.requestCategory(context, handler, "1414");
            } else {
                homeSelectCourse = new Gson().fromJson(category, HomeSelectCourse.class);
                initHomeTabs(tag);
            }
            return;
        }

        // Otherwise the server is asked for the user's interest exam and tab list, using the
        // session id, uid and market.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);

        // Each callback dismisses the loader. On a non-zero errcode nothing else happens, and the
        // tabs stay unbuilt.
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse",
                "【首页】第四步_获取首页顶部选择的考试及科目", params, new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            final int errorCode = object.optInt("errcode");
                            if (errorCode == 0) {
                                JSONObject interestExam = object.optJSONObject("interestExam");
                                homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                                homeSelectCourse.setIsShowUnit(object.optInt("isShowUnit"));//是否显示章节
                                JSONArray array = object.optJSONArray("appTabbarList");
                                // A non-empty tab list from the server replaces mainBarList and is
                                // stored on the exam. An empty or missing list leaves both
                                // untouched.
                                if (array != null && array.length() > 0) {
                                    mainBarList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        MainBarList tabBar = new Gson().fromJson(array.opt(i).toString(), MainBarList.class);
                                        mainBarList.add(tabBar);
                                    }
                                    homeSelectCourse.setAppTabbarList(mainBarList);
                                }

                                // isSelect becomes true when the chosen category id is absent from
                                // the comma-separated list. For example, list "10,20" with id "30"
                                // redirects, while id "20" breaks out of the loop with isSelect
                                // false.
                                boolean isSelect = false;
                                if ("1414".contains(",")) {
                                    String id = String.valueOf(homeSelectCourse.getCategoryId());//得到当前选择的考试
                                    String[] categoryIds = "1414".split(",");
                                    isSelect = true;
                                    for (String s : categoryIds) {//判断当前选择的考试在不在默认的其中，如果在，就不需要跳转
                                        if (s.equals(id)) {
                                            isSelect = false;
                                            break;
                                        }
                                    }
                                }
                                if (isSelect && "1414".contains(",")) {//如果不是默认的考试，则跳转到为您推荐页面
                                    Intent selectCategory = new Intent(context, SelectExaminActivity.class);
                                    // Switches to the alternative selection screen when the two
                                    // package literals are equal.
                                    if ("com.bkquestionbank".equals("com.cloudquestionbank_health")) {
                                        selectCategory = new Intent(context, SelectExaminTwoActivity.class);
                                    }
                                    startActivity(selectCategory);
                                    // Returns without building tabs; the selection screen decides
                                    // what happens next.
                                    return;
                                }
                                // Queues initHomeTabs on the activity's handler, so it runs after
                                // this response callback has returned.
                                handler.post(new Runnable() {
                                    public void run() {
                                        initHomeTabs(tag);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        // Shows the network error toast only; no tab or fragment is shown.
                        showToast(R.string.network_error);
                    }
                });
    }

    //判断该考试是是否有班级
    public void checkClassAccess(final String categoryId) {
        // Asks whether categoryId has a class module. It is called from onResume while
        // App.jumpTabType is 9527.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);

        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params, new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            final int errorCode = object.optInt("errcode");
                            if (errorCode == 0) {
                                // If the isShow key is missing, nothing is done and jumpTabType
                                // stays 9527, so the next onResume asks again.
                                if (object.has("isShow")) {
                                    if (object.optString("isShow").equals("1")) {
                                        List<CourseListBean> bean = new ArrayList<>();
                                        // With a pending App.classJumpCourse, the subject screen
                                        // opens with that one course, index 0 and mode -2, and the
                                        // course is consumed. jumpTabType keeps its value in this
                                        // branch. Without a pending course, the jump is dropped by
                                        // resetting jumpTabType to -1.
                                        if (App.classJumpCourse != null) {
                                            bean.add(App.classJumpCourse);
                                            SelectSubjectActivity.start(context, bean, categoryId, 0, -2);
                                            App.classJumpCourse = null;
                                        } else {
                                            App.jumpTabType = -1;
                                        }
                                    } else {
                                        // When no class module exists, a two-button dialog offers
                                        // customer support or dismissal.
                                        showDialog(null, "暂无班级学习功能模块，如有疑问请联系客服",
                                                "联系客服", new CustomDialog.OnButtonClickListener() {

                                            @Override
                                            public void onButtonClick(int buttonId, View v) {
                                                // Support chat opens only when the device is online.
                                                // The uid serves as both the chat token and the
                                                // customer id, and the username is sent as the phone
                                                // number.
                                                if (NetworkUtil.isConnected(MainActivity.this)) {
                                                    String cellphone = App.getUser(MainActivity.this.context).getUsername();
                                                    String nickname = App.getUser(MainActivity.this.context).getNickname();
                                                    String uid = App.getUser(MainActivity.this.context).getUid();
                                                    Map<String, String> info = new HashMap<>();
                                                    info.put("sdk_token", uid);
                                                    info.put("nick_name", nickname);
                                                    info.put("cellphone", cellphone);
                                                    info.put("description", "用户");
                                                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                    //此方法用户设置客户信息
                                                    builder.setdefaultUserInfo(info);
                                                    UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                                } else {
                                                    dismissLoading();
                                                    showToast(R.string.network_error);
                                                }
                                            }
                                        }, "我知道了", new CustomDialog.OnButtonClickListener() {

                                            @Override
                                            public void onButtonClick(int buttonId, View v) {
                                                dismissLoading();
                                            }
                                        }
                                        );
                                        // Reset right after the dialog is shown, so onResume does
                                        // not run the class check again, whichever button the user
                                        // picks.
                                        App.jumpTabType = -1;
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    //获取菜单栏是否显示小红点
    public void loadRedDot(final String categoryId, String id) {
        // Uses the same endpoint as checkClassAccess, adding a type and the user session.
        // setupMainBar calls it with type "8".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", id);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());

        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params, new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            final int errorCode = object.optInt("errcode");
                            if (errorCode == 0) {
                                // Only the string "1" turns the dot on. A missing key or any other
                                // value turns it off.
                                if (object.has("redDot") && "1".equals(object.optString("redDot"))) {
                                    hasRedDot = true;
                                } else {
                                    hasRedDot = false;
                                }
                                // The adapter is static and may not exist yet. In that case only
                                // hasRedDot is updated.
                                if (mainBarAdapter != null) {//显示隐藏小红点
                                    mainBarAdapter.setRedDot(hasRedDot);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    public void setupMainBar(int tab, boolean isRedDot, boolean isRedDotClassPk) {
        if (mainBarList == null) {
            showToast(R.string.unknown_error);
            return;
        }
        // The span count equals the number of entries, so each entry gets one equal column. For
        // example, three entries give three columns. initHomeCourse calls this only with a
        // non-empty list.
        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, mainBarList.size());
        mainBarRecycler.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = mainBarRecycler.getRecycledViewPool();
        // Keeps up to 10 spare views of view type 0 in the recycler's pool.
        recycledViewPool.setMaxRecycledViews(0, 10);
        mainBarRecycler.setRecycledViewPool(recycledViewPool);
        mainBarAdapter = new MainBarAdapter(tab, context, mainBarList, getTemplateId(), isRedDot, isRedDotClassPk);
        mainBarRecycler.setAdapter(mainBarAdapter);
        // Each rebuild of the bar triggers a new red-dot request, including the rebuild
        // showFragment does after a jump.
        loadRedDot(String.valueOf(homeSelectCourse.getCategoryId()), "8");//查看题库里有无新消息
        mainBarAdapter.setOnBarClickListener(new MainBarAdapter.OnBarClickListener() {
            @Override
            public void onBarClick(View view) {
                // The position of the tapped child gives the entry, and its type string is parsed
                // as the tab number. The fragment is replaced only when that tab differs from
                // App.currentTabType.
                int position = mainBarRecycler.getChildAdapterPosition(view);
                if (App.currentTabType != Integer.valueOf(mainBarList.get(position).getType())) {
                    mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                    showFragment(Integer.valueOf(mainBarList.get(position).getType()));
                }
            }

            @Override
            public void onBarReselect(View view) {
                // A reselected tab scrolls the MyScrollView with id home_scrollview, inside the
                // fragment currently in the content frame, to the top.
                FragmentManager fm = getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.main_content_fl);
                ((MyScrollView) currentFragment.getView().findViewById(R.id.home_scrollview)).fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    public void setupMainBarDefault(int tab) {
        // Both red-dot flags start off; loadRedDot updates the adapter once its reply arrives.
        setupMainBar(tab, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * 初始化首页
     *
     * @param tabType 选择的tab类型
     */
    private void initHomeCourse(int tabType, String courseId) {
        // Without a course list, the exam selection screen opens and no bar, course or fragment is
        // set up.
        if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            LogUtil.elog("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent connectExam = new Intent(context, SelectExaminActivity.class);
            startActivity(connectExam);
            return;
        }

        // Two package names get a fixed three-entry bar. Every other package chooses by template
        // id: 1 and 4 give three fixed entries, 3 gives four, and any other id uses the server
        // list.
        switch ("com.cloudquestionbank_health") {
            case "cn.bkw_fire_control":
            case "com.prisavan_abuildingtfw":
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector, "学习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "精选", 4));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector, "我的", 6));
                break;
            default:
                switch (getTemplateId()) {
                    case 1:
                        mainBarList.clear();
                        mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                        mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                        mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                        break;
                    default:
                        // mainBarList now refers to the exam's own list. A later clear() in
                        // another branch would therefore empty that list as well. The value may
                        // also be null.
                        mainBarList = homeSelectCourse.getAppTabbarList();
                        break;
                    case 3:
                        mainBarList.clear();
                        mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                        mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                        mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                        mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                        break;
                    case 4:
                        mainBarList.clear();
                        mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                        mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                        mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                        break;
                }
                break;
        }

        // A null list triggers a reload with tab 1, so the requested tab is lost. retryCount 0 and
        // 1 reload; at 2 the error toast shows and nothing is built.
        if (mainBarList == null) {//mainBarList为null，再去访问一次网络
            if (retryCount >= 2) {
                showToast(R.string.unknown_error);
                return;
            }
            loadHomeCourses(1);
            retryCount++;
            return;
        }

        if (mainBarList.size() > 0) {//根据返回格式初始化tab栏
            // Tab 1 means "first entry". For example, bar types [19, 1, 6] with tabType 1 resolve
            // to 19.
            if (tabType == 1) {
                tabType = Integer.parseInt(mainBarList.get(0).getType());
            } else {
                // Any other tab not found in the bar falls back to the first entry. For example,
                // 9528 with bar [1, 4, 6] sets the flag at i = 2 and becomes 1; showFragment still
                // honours a pending App.jumpTabType on its own.
                boolean typeNotInBar = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    if (tabType == Integer.parseInt(mainBarList.get(i).getType())) {
                        break;
                    }

                    if (i == mainBarList.size() - 1) {//遍历主工具栏类型
                        typeNotInBar = true;
                    }
                }
                if (typeNotInBar) {
                    tabType = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            // Rebuilds the bar with the resolved tab marked as selected.
            setupMainBarDefault(tabType);
        } else {
            // An empty bar list shows the error toast, but the course and fragment setup below
            // still runs.
            showToast(R.string.unknown_error);
        }

        // Kept in App so the offline path of onCreate can reuse the exam later.
        App.getInstance().homeSelectCourse = homeSelectCourse;
        courseList = homeSelectCourse.getCourseList();
        int courseIndex = 0;
        // A courseId of "0", null or empty selects index 0, as does an id not found in the list.
        // For example, "B" in [A, B, C] gives index 1.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    courseIndex = i;
                    break;
                }
            }
        }
        //设置当前选择的课程
        App.getInstance().currentCourse = currentCourse = courseList.get(courseIndex);
        // Reads default_course again from the per-user file, instead of using the value decoded in
        // onCreate.
        String defaultCourse = context.getSharedPreferences("user_" + App.getUser(context).getUid(), MODE_PRIVATE).getString("default_course", null);
        // A saved default course wins over the index chosen above, but only if its id is still in
        // the current course list, and never for the 9528 jump, which may already have replaced
        // tabType above.
        if (!TextUtils.isEmpty(defaultCourse) && App.jumpTabType != 9528) {
            CourseListBean cl = new Gson().fromJson(defaultCourse, CourseListBean.class);
            List<CourseListBean> courseLists = homeSelectCourse.getCourseList();
            for (CourseListBean course : courseLists) {
                if (course.getId().equals(cl.getId())) {
                    // The decoded saved object becomes current, not the matching list entry, so
                    // its fields come from the stored JSON.
                    App.getInstance().currentCourse = cl;//如果有默认的课程的话，就把默认的课程赋值给它
                    currentCourse = cl;
                    break;
                }
            }
        }
        // Every listed type maps to the same index. In the default case, 9528 opens tab 5 and any
        // other unknown type opens tab 1.
        switch (tabType) {//判断点击的是哪一个
            case 1:
                showFragment(1);
                break;
            case 2:
                showFragment(2);
                break;
            case 3:
                showFragment(3);
                break;
            case 4:
                showFragment(4);
                break;
            case 5:
                showFragment(5);
                break;
            case 6:
                showFragment(6);
                break;
            case 7:
                showFragment(7);
                break;
            case 8:
                showFragment(8);
                break;
            case 9:
                showFragment(9);
                break;
            case 15:
                showFragment(15);
                break;
            case 19:
                showFragment(19);
                break;
            default:
                if (tabType == 9528) {
                    showFragment(5);
                } else {
                    showFragment(1);
                }
                break;
        }

        // A stored jump target is handled after the first fragment transaction has been committed.
        JumpParam jumpParam = UserSessionManager.getInstance().getJumpParam(context);
        if (jumpParam != null) {
            JumpHelper.getInstance().jump(context, jumpParam);
        }

        // The modal ad is requested only while needAdmData is set, for a non-classroom app, and
        // while App.showAdDialog is on. A category id of 0 or less is sent as an empty string.
        if (needAdmData && !isClassroomApp() && App.showAdDialog) {
            String categoryId = homeSelectCourse.getCategoryId() > 0 ? String.valueOf(homeSelectCourse.getCategoryId()) : "";
            loadAdList(categoryId, currentCourse.getId());
        }
    }

    private void initHomeTabs(int tabType) {
        // Passing "0" as the course id makes initHomeCourse start from the first course.
        initHomeCourse(tabType, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1824:// 返回的考试及科目数据
                // A null payload is ignored, and no tab is built.
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    // Caches the received exam JSON under App_category in the per-user file.
                    userPrefs.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    if (pendingTabType != -1) {
                        // courseId may be null here if onNewIntent never ran; initHomeCourse then
                        // picks the first course. The pending tab is cleared after use.
                        initHomeCourse(pendingTabType, courseId);
                        pendingTabType = -1;
                    } else {
                        initHomeTabs(1);
                    }
                }
                break;
            default:
                // Other message codes are handled by the base activity.
                super.handleMessage(msg);
                break;
        }
    }

    //首页广告轮播图弹窗
    private void loadAdList(String categoryid, String courseId) {
        HashMap<String, String> map = new HashMap<>();
        // Asks for the "modalBanner" ad type. courseid is omitted when empty, so the ad is
        // filtered only by category.
        map.put("type", "modalBanner");
        map.put("market", App.market);
        map.put("categoryid", categoryid);//一级考试编号
        if (!TextUtils.isEmpty(courseId)) {//判断课程是否是空的
            map.put("courseid", courseId);
        }
        showLoading(false);
        HttpUtil.request(context, requestTag, App.baseUrl + "/userInfo/getAdList",
                "【首页】获取广告列表", map, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("errcode") == 0) {
                                // The body is parsed twice: once as JSONObject to check errcode,
                                // then in full by Gson into ADMData.
                                ADMData admData = new Gson().fromJson(result, ADMData.class);
                                if (admData != null) {
                                    showAdBanner(admData);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // Errors go to the base class handler rather than showing a toast here.
                        onRequestError();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // -1 means no jump is pending. For 9527, the class check runs only when App.classJumpInfo
        // carries a category id. For 9528, nothing is done here, and onNewIntent or showFragment
        // deals with it. Any other value opens that tab and clears the jump.
        if (App.jumpTabType != -1) {
            if (App.jumpTabType == 9527) {
                if (App.classJumpInfo != null && App.classJumpInfo.getCategoryId() != null) {
                    checkClassAccess(App.classJumpInfo.getCategoryId());
                }
            } else if (App.jumpTabType == 9528) {
                return;
            } else {
                showFragment(App.jumpTabType);
                App.jumpTabType = -1;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化主界面控件
     **/
    private void bindViews() {
        // Resolves the views once. mainMenuLayout and offlineLayout are static, so the most
        // recently created instance owns them.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);

        // Only the two fixed offline bar layouts route clicks to onClick.
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    public void showFragment(int index) {
        // A pending App.jumpTabType overrides the requested index, and 9528 always lands on tab 5
        // (MyClassFragment). The override is cleared only after the commit below, so every call
        // made while a jump is pending shows the jump target. 9527 is no tab: it stays pending for
        // the class check in onResume.
        if (App.jumpTabType != -1 && App.jumpTabType != 9527) index = App.jumpTabType;
        if (App.jumpTabType == 9528) index = 5;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each case creates a new fragment and replaces the contents of main_content_fl, with no
        // back stack entry. Every case except 3 records the tab in App.currentTabType.
        switch (index) {
            case 1:
                App.currentTabType = 1;
                // Module apps always use HomeFragmentTwo, whatever the template, and skip the
                // offline bar highlight.
                if (isModuleApp()) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    transaction.replace(R.id.main_content_fl, homeFragmentTwo);
                } else {
                    Bundle b = new Bundle();
                    // The current course goes to the template-1 home fragment and the default home
                    // fragment as a serializable argument.
                    b.putSerializable("courseListBean", currentCourse);
                    if (getTemplateId() == 1) {
                        moduleHomeFragment = new ModuleHomeFragment1();
                        moduleHomeFragment.setArguments(b);
                        transaction.replace(R.id.main_content_fl, moduleHomeFragment);
                    } else if (getTemplateId() == 3) {
                        FindFragment findFragment = new FindFragment();
                        transaction.replace(R.id.main_content_fl, findFragment);
                    } else if (getTemplateId() == 4) {
                        HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                        transaction.replace(R.id.main_content_fl, homeFragmentTwo);
                    } else {
                        homeFragment = new HomeFragment();
                        homeFragment.setArguments(b);
                        transaction.replace(R.id.main_content_fl, homeFragment);
                    }
                    if (isOfflineMode) {// 显示离线模式
                        setSelectedBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                    }
                }
                break;
            case 2:
                App.currentTabType = 2;
                classFragment = new ClassFragment();
                Bundle b = new Bundle();
                // The isClass extra comes from the current intent, which onNewIntent replaces
                // through setIntent.
                b.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(b);
                transaction.replace(R.id.main_content_fl, classFragment);
                break;
            case 3:
                // App.currentTabType is left unchanged, so onBackPressed can restore the tab that
                // was showing before tab 3.
                isFreeBarShown = true;
                mainMenuLayout.setVisibility(View.GONE);
                freeCollarFragment = new FreeCollarFragment();
                Bundle b3 = new Bundle();
                b3.putBoolean("isFreeBar", true);
                freeCollarFragment.setArguments(b3);
                transaction.replace(R.id.main_content_fl, freeCollarFragment);
                break;
            case 4:
                App.currentTabType = 4;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFreeBar", false);
                // A one-shot course id for the featured fragments. It is passed once and reset to
                // -1, so the next visit starts without it.
                if(App.featuredCourseId != -1){
                    bundle.putInt("courseId",App.featuredCourseId);
                    App.featuredCourseId = -1;
                }
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateId() == 3) {
                    // The template-3 variant receives no arguments.
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    transaction.replace(R.id.main_content_fl, featuredCourseTowFragment);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 5:
                App.currentTabType = 5;
                // Static, so other classes can reach the latest instance.
                myClassFragment = new MyClassFragment();
                transaction.replace(R.id.main_content_fl, myClassFragment);
                break;
            case 6:
                App.currentTabType = 6;
                if (isModuleApp()) {
                    MyBKTKFragment mineFragmentTwo = new MyBKTKFragment();
                    transaction.replace(R.id.main_content_fl, mineFragmentTwo);
                } else {
                    if (getTemplateId() == 1) {
                        mineFragment = new MineFragment();
                        transaction.replace(R.id.main_content_fl, mineFragment);
                    } else if (getTemplateId() == 3) {
                        MTowMineFragment mineFragmentTow = new MTowMineFragment();
                        transaction.replace(R.id.main_content_fl, mineFragmentTow);
                    } else if (getTemplateId() == 4) {
                        MyBKTKFragment mineFragmentTwo = new MyBKTKFragment();
                        transaction.replace(R.id.main_content_fl, mineFragmentTwo);
                    } else {
                        myFragment = new MyFragment();
                        transaction.replace(R.id.main_content_fl, myFragment);
                    }
                    if (isOfflineMode) {
                        setSelectedBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                    }
                }
                break;
            case 7:
                App.currentTabType = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                transaction.replace(R.id.main_content_fl, liveFragmentNew);
                break;
            case 8:
                App.currentTabType = 8;
                // Created through its factory with false; the meaning of the flag is defined in
                // that class.
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                transaction.replace(R.id.main_content_fl, myQuestionsFragment);
                break;
            case 9:
                App.currentTabType = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                transaction.replace(R.id.main_content_fl, publicClassFragment);
                break;
            case 15:
                App.currentTabType = 15;
                StudyFragment studyFragment = new StudyFragment();
                transaction.replace(R.id.main_content_fl, studyFragment);
                break;
            case 19:
                App.currentTabType = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                transaction.replace(R.id.main_content_fl, questionBankFragment);
                break;
        }

        // An index with no case, such as 0, commits an empty transaction and leaves the current
        // fragment and tab type as they were. commitAllowingStateLoss lets calls from network
        // callbacks proceed after onSaveInstanceState without an exception, at the cost of that
        // change not being restored.
        transaction.commitAllowingStateLoss();
        // After a jump, the bar is rebuilt with the jump type selected and the jump is cleared.
        // For example, jumpTabType 4 shows tab 4 and selects 4. A 9528 jump shows tab 5 but passes
        // 9528 to the adapter.
        if (App.jumpTabType != -1 && App.jumpTabType != 9527) {
            setupMainBarDefault(App.jumpTabType);
            App.jumpTabType = -1;
        }
    }

    public void setSelectedBar(int layoutId, int imageId, int textId) {
        // Unmarks the previous trio, which is null on the first call, and then marks the new one,
        // so only one fixed bar looks selected at a time.
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedBarIcon != null) {
            selectedBarIcon.setSelected(false);
        }
        if (selectedBarText != null) {
            selectedBarText.setSelected(false);
        }
        selectedBarLayout = findViewById(layoutId);
        selectedBarIcon = findViewById(imageId);
        selectedBarText = findViewById(textId);
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedBarText.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Fixed bar clicks always reshow their tab, even if it is already visible, unlike the
        // recycler bar.
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                showFragment(1);
                break;
            case R.id.main_mybar_ll:
                showFragment(6);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closing tab 3 restores the menu and recreates the previous tab from App.currentTabType.
        if (isFreeBarShown) {
            isFreeBarShown = false;
            mainBarAdapter.setSelectedType(App.currentTabType);
            mainMenuLayout.setVisibility(View.VISIBLE);
            showFragment(App.currentTabType);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            MessageToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exit order: the session exit hook runs first, then the activity finishes, then the
            // video SDK, App state and session are released.
            UserSessionManager.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exit();
            SessionCleaner.clear();
        }
    }

    @Override
    public void onAfterLoad() {
        super.onAfterLoad();
    }

    private void showAdBanner(ADMData admData) {
        // Only the first ad entry counts. It is shown only when its course id is non-empty and
        // equals the current course id; otherwise needAdmData stays set and a later initHomeCourse
        // tries again.
        if (admData == null || admData.getList().size() <= 0)
            return;
        ADMData.ListBean listBean = admData.getList().get(0);
        if (listBean == null || App.getInstance().currentCourse == null || listBean.isEmptyCourseid() || !TextUtils.equals(listBean.getCourseid(), App.getInstance().currentCourse.getId()))
            return;

        ViewPagerBanner banner = new ViewPagerBanner();
        banner.setUrlType(listBean.getUrlType());
        // The ad image is used both as the link image and as the display image.
        banner.setImgLink(listBean.getImg());
        banner.setImg(listBean.getImg());
        banner.setLink(listBean.getLink());
        banner.setId(listBean.getId());
        banner.setPosition(listBean.getPosition());
        if (listBean.getAppPage() != null) {
            banner.setAppPage(listBean.getAppPage().getAdType(), listBean.getAppPage().getModule());
        }
        banner.setTitle(listBean.getTitle());
        banner.setCourseid(listBean.getCourseid());
        if (context != null) {
            BannerDialog bannerDialog = new BannerDialog(MainActivity.this, banner);
            bannerDialog.show();
        }
        // Cleared once a matching entry is processed, even when the dialog was skipped because
        // context was null.
        needAdmData = false;
    }

    /**
     * 显示通知栏权限弹窗
     */
    public void showNotificationDialog() {
        // A centred, full-width dialog with a transparent background, closed only by its two
        // buttons since cancelling is turned off.
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The no-title feature must be requested before setContentView below; Android rejects
            // feature requests after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationLater(dialog, v);
            }

        });
        // Marked selected so the button shows its selected-state styling.
        view.findViewById(R.id.btn_go).setSelected(true);

        view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings(dialog, v);
            }
        });
        // Keeps the stored notification switch in step with the system setting. Enabled with a
        // stored "0" reports "1"; disabled with a stored "1" reports "0"; an empty stored value
        // reports nothing. The report goes through homeFragment, which is assigned only when tab 1
        // uses HomeFragment; without it nothing is reported.
        String isOpenNoticeAuthority = PreferenceManager.getDefaultSharedPreferences(context).getString("isOpenNoticeAuthority", "");
        if (areNotificationsEnabled(this) && !TextUtils.isEmpty(isOpenNoticeAuthority)) {//如果有权限
            if ("0".equals(isOpenNoticeAuthority) && homeFragment != null) {//是否需要重新打开开关
                homeFragment.updateNoticeAuthority("1");
            }
        } else {
            if ("1".equals(isOpenNoticeAuthority) && homeFragment != null) {//是否需要重新打开开关
                homeFragment.updateNoticeAuthority("0");
            }
        }
        // The content view is set only after the permission sync, so the dialog shows either way.
        dialog.setContentView(view);
        dialog.show();//显示对话框
    }

    /**
     * 稍后开启
     *
     * @param dialog
     * @param view
     */
    final void onNotificationLater(Dialog dialog, View view) {
        // Dismisses first, then lets the session manager record that the prompt was postponed.
        dialog.dismiss();
        UserSessionManager.getInstance().postponeNotificationPrompt(context);
    }


    /**
     * 开启通知栏权限弹窗
     *
     * @param dialog
     * @param view
     */
    final void openNotificationSettings(Dialog dialog, View view) {
        dialog.dismiss();
        Intent mIntent = new Intent();
        // API 26 and above use the standard package extra. API 21 to 25 use the "app_package" and
        // "app_uid" extras. Older releases open the app details page through a package URI.
        if (Build.VERSION.SDK_INT >= 26) {//跳转到开启通知的界面
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", getPackageName());
            mIntent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK is set so the settings screen starts as a task of its own.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }


    public boolean areNotificationsEnabled(Context context) {
        // Any exception from the compat check reports false, so a failed check is treated as
        // notifications being off.
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOpened;
    }

    public int getTemplateId() {
        // Has side effects. A null exam is replaced by an empty one with template 0. Module apps
        // are forced to 4 and free-bar apps to 3, overriding the server value, with the module
        // check first. For example, a module app whose server sent 1 returns 4.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        } else if (isModuleApp()) {
            homeSelectCourse.setTemplateId(4);
        } else if (isFreeBarApp()) {
            homeSelectCourse.setTemplateId(3);
        }

        return homeSelectCourse.getTemplateId();
    }

    public static boolean isClassroomApp() {
        // This and the following checks compare a fixed package literal with the listed names and
        // return true only on a match.
        switch ("com.bkclassroom") {
            case "com.cloudquestionbank_health":
                return true;
            default:
                return false;
        }
    }

    public static boolean isPromotionApp() {
        switch ("com.cloudquestionbank_health") {
            case "":
                return true;
            default:
                return false;
        }
    }

    public static boolean isTfkingApp() {
        switch ("com.cloudquestionbank_health") {
            case "com.tfking_erjian":
            case "com.tfking_bank":
            case "com.tfking_futures":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_junioraccountant":
            case "com.tfking_institute":
            case "com.tfking_health":
            case "com.tfking_maccounting":
            case "com.tfking_meconomist":
            case "com.tfking_teacher":
            case "com.tfking_bankrecruit":
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
                return true;
        }
        return false;
    }

    //是否是模块app
    public static boolean isModuleApp() {
        switch ("com.cloudquestionbank_health") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
                return true;
        }
        return false;
    }

    //是否是领取app
    public static boolean isFreeBarApp() {
        switch ("com.cloudquestionbank_health") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
        }
        return false;
    }

    /**
     * 添加gio绑定信息
     */
    private void addGioBinding() {
        // Six entries: device uuid, uid, package, market, visitor flag ("1" or "0") and platform
        // "2". The success reply is ignored, and failures go to onRequestError.
        HashMap<String, String> map = new HashMap<>(8);
        map.put("phone_uuid", App.getPhoneUuid(context));
        map.put("userid", App.getUser(context).getUid());
        map.put("package_name", "com.cloudquestionbank_health");
        map.put("market", App.market);
        map.put("is_visitor", App.isVisitor ? "1" : "0");
        map.put("platform", "2");
        //网络请求
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg",
                "添加gio绑定信息", map, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onRequestError();
                    }
                });

    }
}
