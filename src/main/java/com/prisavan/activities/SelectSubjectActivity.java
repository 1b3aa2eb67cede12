/*
 * Lists a category's courses for a single choice. start packs the list, category id, target tab
 * and checked index into the intent, and onCreate reads them back. onItemClick saves the tapped
 * course as JSON in the user's preferences file, jumps to MainActivity through JumpHelper with
 * that course, then finishes. requestCategory is the static fetch that delivers a category as
 * message 1824.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeSelectCourse.CourseListBean;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.MessageToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.logging.HttpUtil;
import app.logging.JumpHelper;

/** Subject choice: the chosen course becomes the user's default_course, and the main screen opens on it. */
public class SelectSubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<CourseListBean> courses;

    /**
     * @param showtag      the main screen's tab to open after the choice
     * @param checkedIndex the course marked as chosen; below 0 marks none
     */
    public static void start(Context context, List<CourseListBean> courses, String categoryId, int showtag, int checkedIndex) {
        Intent intent = new Intent(context, SelectSubjectActivity.class);
        // Copied into an ArrayList, which is Serializable, so the list can travel as an intent
        // extra; CourseListBean is Serializable too.
        intent.putExtra("courses", new ArrayList<>(courses));
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("showtag", showtag);
        intent.putExtra("checkedIndex", checkedIndex);
        context.startActivity(intent);
    }

    /** Asks the server for a category's courses and bar, and sends them to handler as message 1824. */
    public static void requestCategory(final Context context, final Handler handler, String categoryId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        // The context doubles as the tag, so a BaseActivity caller's onDestroy cancels this call;
        // the Chinese label is used only as the log entry's description.
        HttpUtil.request(context, context, App.baseUrl + "/exam/findCategoryCourse", "【首页】获取考试的科目", params,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt gives 0 for a missing errcode, so a reply without one counts as
                        // success. For example, {"errcode":0,"data":{...}} sends message 1824 with
                        // the parsed category, while any nonzero errcode sends nothing.
                        if (object.optInt("errcode") == 0) {
                            HomeSelectCourse course = new Gson().fromJson(object.optJSONObject("data").toString(), HomeSelectCourse.class);
                            handler.obtainMessage(1824, course).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> MessageToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ArrayList packed by start comes back as a plain Serializable, hence the unchecked
        // cast.
        courses = (List<CourseListBean>) getIntent().getSerializableExtra("courses");
        List<String> names = new ArrayList<>();
        for (CourseListBean course : courses) {
            names.add(course.getName());
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Defaults to -1 when the extra is missing; any negative index leaves every row unchecked.
        int checkedIndex = getIntent().getIntExtra("checkedIndex", -1);
        if (checkedIndex >= 0) {
            listView.setItemChecked(checkedIndex, true);
        }
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseListBean course = courses.get(position);
        // One preferences file per user id, for example "user_42" for uid "42"; the whole course
        // is stored there as Gson JSON under default_course.
        getSharedPreferences("user_" + App.getUser(context).getUid(), MODE_PRIVATE).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        Intent intent = getIntent();
        // A missing showtag falls back to tab 1; the category id is passed on as the same string
        // it arrived with.
        JumpHelper.getInstance().jump(context, new JumpParam(intent.getIntExtra("showtag", 1), course.getId(), intent.getStringExtra("categoryId")));
        finish();
    }
}
