/*
 * Walks a student from the home screen through two course lists and checks that each list keeps
 * only its own kind of course. The history entry lists only finished courses, marked 已结束, and the
 * online entry lists only courses in session, marked 正在上课. Tapping a row in either list opens
 * StudentCourseDetails for that row's course. The helpers home, next, waitForText, shows and
 * clickRow come from CoursePart.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.TestOnlineActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs every test here on a screen 1600dp tall.
 */
@Config(qualifiers = "h1600dp")
public class LearningHistoriesTest extends CoursePart {

    @Test
    public void aStudentSeesHisFinishedAndHisCurrentCoursesAndOpensThem() {
        MainFragmentActivity home = home("student1");
        home.findViewById(R.id.stu_history).performClick();
        LearningHistories history = next(home, LearningHistories.class);
        waitForText(history, "急腹症的鉴别诊断");
        assertTrue(shows(history, "已结束"));
        // Neither the in-session label nor the title of the in-session course may appear in the
        // history list.
        assertFalse("only finished courses", shows(history, "正在上课") || shows(history, "心肺复苏"));
        clickRow(history, "急腹症的鉴别诊断");
        StudentCourseDetails details = next(history, StudentCourseDetails.class);
        // The details screen gets the tapped course as a serialized Bean_class extra under the key
        // Bean_class, so the row's scheduleId comes back from the intent; 207 is the finished
        // course tapped just above.
        assertEquals("207", ((Bean_class) details.getIntent().getSerializableExtra("Bean_class")).scheduleId);
        assertTrue(shows(details, "急腹症的鉴别诊断"));

        // The same home activity is reused, so the second list opens from the start screen, not
        // from inside the history.
        home.findViewById(R.id.stu_online).performClick();
        TestOnlineActivity online = next(home, TestOnlineActivity.class);
        waitForText(online, "正在上课");
        assertTrue(shows(online, "心肺复苏"));
        assertFalse("finished courses are left out", shows(online, "急腹症的鉴别诊断") || shows(online, "已结束"));
        clickRow(online, "心肺复苏");
        details = next(online, StudentCourseDetails.class);
        assertTrue(shows(details, "心肺复苏"));
    }
}
