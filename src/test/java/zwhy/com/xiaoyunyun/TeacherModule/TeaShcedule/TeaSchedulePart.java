package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;


import org.robolectric.annotation.Config;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Toolbar;

/** The course schedules part's teacher tests: the schedule opened as the teacher's home opens it. */
@Config(qualifiers = "h1600dp")
public abstract class TeaSchedulePart extends CoursePart {
    static final int PLANNING = 100100;
    static final int COMPLETED = 100010;

    /** From the start: the teacher's home, then the schedule through its 日程表 tile (Rel1). */
    NewTeaScheduleActivity3 open() {
        return teacherTile("teacher1", R.id.Rel1, NewTeaScheduleActivity3.class);
    }

    /** The start time a row shows for this schedule. */
    String time(long id) {
        return CommonTools.transfoLongDate(server.store.table("courseSchedules").require(id).get("startTime").getAsLong());
    }

    /** Picks a status in the title's popup. */
    static void show(NewTeaScheduleActivity3 a, int status) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMainTitleTextView().performClick();
        popup(status);
    }
}
