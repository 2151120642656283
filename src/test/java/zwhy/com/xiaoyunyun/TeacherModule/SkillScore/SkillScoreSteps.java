package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.time.Duration;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The steps the teacher's test and scoring tests share, from the program's start. */
public abstract class SkillScoreSteps extends AppTest {

    /** Signed in as teacher1, the tests screen through the home's tile (学生能力评估 "false", 指导日志 "true"). */
    protected TeaTestActivity tests(String mark) {
        return teacherTile("teacher1", "false".equals(mark) ? R.id.Rel3 : R.id.Rel5, TeaTestActivity.class);
    }

    /** 指导日志 → the skill test → the room: the room's waiting list, loaded. */
    protected ListOfCandidates candidates(String test, String room) {
        ClassroomSelect rooms = room(test);
        tapRow(list(rooms, R.id.pullLoadMoreRecyclerView), room);
        waitFor("the station of the room", () -> shadowOf(rooms).peekNextStartedActivity() != null);
        ListOfCandidates l = next(rooms, ListOfCandidates.class);
        later(1000);
        waitFor("the waiting list", () -> count(list(l, R.id.recyclerview)) > 0 || "查看成绩".equals(text(l, R.id.zidong_call)));
        return l;
    }

    /** 指导日志 → the skill test: its rooms, loaded. */
    protected ClassroomSelect room(String test) {
        TeaTestActivity t = tests("true");
        RecyclerView skills = list(t, R.id.skill_recycler);
        waitFor("skill tests", () -> count(skills) > 0);
        tapRow(skills, test);
        ClassroomSelect rooms = next(t, ClassroomSelect.class);
        waitFor("rooms", () -> count(list(rooms, R.id.pullLoadMoreRecyclerView)) > 0);
        return rooms;
    }

    /** Taps the candidate and calls him: the confirmation screen with him on it. */
    protected ExamineeConfirmationActivity call(ListOfCandidates l, String name) {
        tapRow(list(l, R.id.recyclerview), name);
        waitForDialog("是否叫号考生--" + name);
        pressDialogButton("叫号");
        later(1500);
        ExamineeConfirmationActivity e = next(l, ExamineeConfirmationActivity.class);
        waitFor("the called candidate", () -> name.equals(text(e, R.id.userName)));
        return e;
    }

    /** 王芳 in the AUTO room 技能中心202 called, confirmed, her one station chosen: its scoring table, loaded. */
    protected ScoringTable scoringTable() {
        ExamineeConfirmationActivity e = call(candidates("外科基本技能考核", "技能中心202"), "王芳");
        click(e, R.id.ClickOK);
        TestCenterChoice c = next(e, TestCenterChoice.class);
        waitFor("her station", () -> count(list(c, R.id.recyclerview)) == 1);
        return score(c, "心肺复苏", 2);
    }

    /** Picks the station, reads its task and opens its scoring table with this many items. */
    protected ScoringTable score(TestCenterChoice c, String station, int items) {
        tapRow(list(c, R.id.recyclerview), station);
        TestContent content = next(c, TestContent.class);
        waitFor("the station's task", () -> station.equals(text(content, R.id.kaozhan_name)));
        click(content, R.id.pingfeng);
        ScoringTable s = next(content, ScoringTable.class);
        waitFor("the checklist", () -> count(list(s, R.id.pullLoadMoreRecyclerView)) == items);
        return s;
    }

    // ---- views ----

    /** The list of a screen: a PullLoadMoreRecyclerView's inner list or a RecyclerView. */
    protected static RecyclerView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullLoadMoreRecyclerView ? ((PullLoadMoreRecyclerView) v).getRecyclerView() : (RecyclerView) v;
    }

    protected static int count(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row that shows this text. */
    protected static View row(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    protected static void tapRow(RecyclerView rv, String text) {
        View r = row(rv, text);
        assertNotNull(r);
        r.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's delayed steps (Handler.postDelayed) run. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
