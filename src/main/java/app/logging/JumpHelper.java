/*
 * Builds one explicit intent to MainActivity. It carries the JumpParam's showtag, courseId and
 * categoryId as extras, and the shared instance can start it from any context.
 */
package app.logging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;

/** Follows a jump: brings the main screen to the front on the jump's tab, course and category. */
public class JumpHelper {
    private static final JumpHelper instance = new JumpHelper();

    public static JumpHelper getInstance() {
        return instance;
    }

    public void jump(Context context, JumpParam param) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showtag", param.getShowtag());
        intent.putExtra("courseId", param.getCourseId());
        intent.putExtra("categoryId", param.getCategoryId());
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and hands
        // that screen the intent through onNewIntent, instead of creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Android needs a new task when an activity is started from a non-activity context,
            // such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
