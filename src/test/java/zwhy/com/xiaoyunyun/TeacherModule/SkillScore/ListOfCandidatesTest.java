/*
 * Covers the waiting list and the confirmation screen it leads to. It checks calling a candidate,
 * choosing as many stations as the room requires, continuing with a candidate already under
 * examination, skipping, giving up, a refresh that races the first load, and a skip refused on an
 * expired session. Each test reaches a room's list through candidates() and moves between screens
 * with next(), which takes the activity the previous screen started. Server state is set up by
 * editing stub-store rows or clearing its sessions.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListOfCandidatesTest extends SkillScoreSteps {

    @Test
    public void theCalledCandidateIsConfirmedAndGetsAsManyStationsAsTheRoomRequires() {
        // call() taps the row, accepts the call dialog and waits until the confirmation screen
        // shows that candidate.
        ExamineeConfirmationActivity e = call(candidates("外科基本技能考核", "技能中心201"), "李明");
        assertEquals("S2019001", text(e, R.id.userNo));
        assertEquals("外科操作站", text(e, R.id.stationName));
        assertEquals("技能中心201", text(e, R.id.room));
        click(e, R.id.ClickOK);
        TestMoreChoiceactivity m = next(e, TestMoreChoiceactivity.class);
        // Advancing the looper lets the station screen's delayed load run before its rows are
        // counted.
        later(1000);
        RecyclerView stations = list(m, R.id.recycler_class);
        waitFor("the room's stations", () -> count(stations) == 3);
        // The room requires 2 of its 3 stations, so submitting with only one checked is refused
        // and a second check lets the submit go through.
        assertEquals("2", text(m, R.id.Mandatory));
        check(stations, "清创缝合");
        assertEquals("1", text(m, R.id.Selected));
        click(m, R.id.chioce_btn);
        waitForDialog("已选考点数必须于必选考点数相同");
        check(stations, "伤口换药");
        click(m, R.id.chioce_btn);
        waitFor("started", () -> shadowOf(m).peekNextStartedActivity() != null);
        TestCenterChoice c = next(m, TestCenterChoice.class);
        List<String> chosen = texts(list(c, R.id.recyclerview));
        // Only the two checked stations reach the station choice, and the unchecked one is left
        // out.
        assertTrue(chosen.toString(), chosen.contains("清创缝合") && chosen.contains("伤口换药") && !chosen.contains("心肺复苏"));
    }

    @Test
    public void aRowTappedWhileACandidateIsExaminedContinuesWithThatCandidate() {
        ListOfCandidates l = candidates("外科基本技能考核", "技能中心201");
        // The server has 李明 in the room with no stations chosen yet.
        server.store.table("skillSelectedStations").first("selectedId", "9501").addProperty("currentStudentId", 1001);
        tapRow(list(l, R.id.recyclerview), "王芳");
        waitForDialog("请继续评分考生李明");
        pressDialogButton("确定");
        // A wait of 1500 ms lets the delayed start of the confirmation screen run.
        later(1500);
        // The confirmation is opened for the candidate under examination, not for the row that was
        // tapped.
        assertEquals("1001", next(l, ExamineeConfirmationActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void theNextOneSkipsTheCalledCandidateAndGivingUpTakesHimOffTheList() {
        ListOfCandidates l = candidates("外科基本技能考核", "技能中心201");
        // The automatic call takes the first waiting candidate without a row tap.
        click(l, R.id.zidong_call);
        waitFor("the call", () -> shadowOf(l).peekNextStartedActivity() != null);
        ExamineeConfirmationActivity e = next(l, ExamineeConfirmationActivity.class);
        waitFor("the first waiting", () -> "李明".equals(text(e, R.id.userName)));
        // Skipping moves the confirmation screen on to the next waiting candidate.
        click(e, R.id.callnext);
        waitFor("the next one", () -> "王芳".equals(text(e, R.id.userName)));
        // Giving up finishes the confirmation screen and shows a toast.
        click(e, R.id.Disposabletest);
        waitFor("gave up", e::isFinishing);
        assertEquals("该学生已经弃考", ShadowToast.getTextOfLatestToast());

        ((XRecyclerView) l.findViewById(R.id.recyclerview)).refresh();
        later(1000);
        waitFor("the list without her", () -> count(list(l, R.id.recyclerview)) == 1);
        assertTrue(texts(list(l, R.id.recyclerview)).contains("李明"));
    }

    @Test
    public void aRefreshBeforeTheFirstReplyShowsEachWaitingCandidateOnce() {
        ClassroomSelect rooms = room("外科基本技能考核");
        tapRow(list(rooms, R.id.pullLoadMoreRecyclerView), "技能中心201");
        waitFor("the station of the room", () -> shadowOf(rooms).peekNextStartedActivity() != null);
        ListOfCandidates l = next(rooms, ListOfCandidates.class);
        ((XRecyclerView) l.findViewById(R.id.recyclerview)).refresh();
        later(1000);
        waitFor("the waiting list", () -> count(list(l, R.id.recyclerview)) > 0);
        settle(1000);
        assertEquals(texts(list(l, R.id.recyclerview)).toString(), 2, count(list(l, R.id.recyclerview)));
    }

    @Test
    public void aSkipRefusedOnAnExpiredSessionIsToldAndTheNextOneCanBeAskedAgain() {
        ListOfCandidates l = candidates("外科基本技能考核", "技能中心201");
        click(l, R.id.zidong_call);
        waitFor("the call", () -> shadowOf(l).peekNextStartedActivity() != null);
        ExamineeConfirmationActivity e = next(l, ExamineeConfirmationActivity.class);
        waitFor("the first waiting", () -> "李明".equals(text(e, R.id.userName)));
        // Clearing the server's sessions makes the skip request fail as if the session had
        // expired.
        server.sessions.clear();
        click(e, R.id.callnext);
        waitFor("the failed skip told", () -> "没有成功跳过当前考生".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the skip button is still clickable and the same candidate is shown, so
        // the skip can be tried again.
        assertTrue(e.findViewById(R.id.callnext).isClickable());
        assertEquals("李明", text(e, R.id.userName));
    }

    /**
     * Ticks a station's checkbox, and row() scrolls the list until the station's row is bound.
     */
    private static void check(RecyclerView stations, String name) {
        View box = row(stations, name).findViewById(R.id.select_checkbox);
        box.performClick();
    }
}
