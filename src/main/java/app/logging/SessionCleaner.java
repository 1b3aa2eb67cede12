/*
 * Resets the jump and featured-course fields to the same defaults that App declares them with;
 * other session fields keep their values.
 */
package app.logging;

import com.prisavan.App;

/** Clears the session's app-wide state when the user leaves the app. */
public class SessionCleaner {
    public static void clear() {
        App.jumpTabType = -1;
        App.classJumpCourse = null;
        App.classJumpInfo = null;
        App.featuredCourseId = -1;
    }
}
