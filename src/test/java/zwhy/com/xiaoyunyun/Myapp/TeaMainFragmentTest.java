/*
 * Checks the teacher's home: the name it shows, the screen each tile asks for, and where back from
 * a profile leads for each role. The tap helper only reads the intent a tile sends and never
 * launches it, so one home can be tapped again and again.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.content.Intent;

import org.junit.Test;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.DepartmentRotationTeaActivity;
import zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveTeaHistory;
import zwhy.com.xiaoyunyun.ShareModule.PersonalCenter.PersonalCenter2Activity;
import zwhy.com.xiaoyunyun.ShareModule.PersonalCenter.PersonalCenterActivity;
import zwhy.com.xiaoyunyun.TeacherModule.SkillScore.TeaTestActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.NewTeaScheduleActivity3;
import zwhy.com.xiaoyunyun.Tools.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeaMainFragmentTest extends AppTest {

    /** Taps a tile of the home and returns the screen it asked for. */
    private static String tap(MainFragmentActivity home, int tile) {
        click(home, tile);
        // Each call takes the intent off the queue, so the next tap reads only its own.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertNotNull(i);
        return i.getComponent().getClassName();
    }

    @Test
    public void aTeacherSeesTheNameAndEachTileOpensItsScreen() {
        MainFragmentActivity home = home("teacher1");
        waitFor("the teacher's name", () -> "张华".equals(text(home, R.id.userallname)));
        // The student leave tile is absent from the teacher's layout.
        assertNull(home.findViewById(R.id.stu_leave));

        assertEquals(NewTeaScheduleActivity3.class.getName(), tap(home, R.id.Rel1));
        assertEquals(CourseActivity.class.getName(), tap(home, R.id.layout_course_manage));
        assertEquals(TeaTestActivity.class.getName(), tap(home, R.id.Rel3));
        // Rel3 and Rel5 open the same screen and differ only in the MARK they leave in Data,
        // "false" and "true", so each value is read right after its own tap.
        assertEquals("false", Data.getMARK());
        assertEquals(TeaTestActivity.class.getName(), tap(home, R.id.Rel5));
        assertEquals("true", Data.getMARK());
        assertEquals(LeaveTeaHistory.class.getName(), tap(home, R.id.Rel4));
        assertEquals(DepartmentRotationTeaActivity.class.getName(), tap(home, R.id.rotation));
        assertEquals(PersonalCenter2Activity.class.getName(), tap(home, R.id.PersonalCenter));
        // The profile tile also finishes the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void theTeachersNameArrivingAfterTheHomeIsLeftIsDropped() {
        MainFragmentActivity home = home("teacher1");
        // The home is destroyed before the name's answer can arrive; the test passes if handling
        // that late answer throws nothing.
        close(home);
        settle(1000);
    }

    @Test
    public void backFromTheProfileReachesTheHomeOfTheRole() {
        MainFragmentActivity home = home("teacher1");
        click(home, R.id.PersonalCenter);
        PersonalCenter2Activity profile = next(home, PersonalCenter2Activity.class);
        click(profile, R.id.back);
        MainFragmentActivity teacherHome = next(profile, MainFragmentActivity.class);
        // SorT is static, so it tells the role of the latest sign-in; Rel1 shows that the teacher
        // layout was built.
        assertFalse(MainFragmentActivity.SorT);
        assertNotNull(teacherHome.findViewById(R.id.Rel1));

        // A second sign-in in the same test, this time as a student, whose profile screen is
        // PersonalCenterActivity.
        MainFragmentActivity studentHome = home("student1");
        click(studentHome, R.id.stu_personal);
        PersonalCenterActivity own = next(studentHome, PersonalCenterActivity.class);
        click(own, R.id.back);
        MainFragmentActivity again = next(own, MainFragmentActivity.class);
        assertTrue(MainFragmentActivity.SorT);
        assertNotNull(again.findViewById(R.id.stu_leave));
        assertNull(again.findViewById(R.id.Rel1));
    }
}
