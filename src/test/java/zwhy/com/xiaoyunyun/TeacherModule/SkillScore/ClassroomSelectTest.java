/*
 * Drives the skill-test room list against the stub server and checks how a room tap depends on the
 * test's start time. A start ahead opens a countdown that ticks down, a finished test only shows a
 * toast, and a running one opens its waiting list. A start far ahead only shows a dialog, and once
 * the start is moved a call from the waiting list is refused. Start times are set by editing the
 * store row before the screen loads it.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassroomSelectTest extends SkillScoreSteps {

    @Test
    public void aFutureTestCountsDownAFinishedOneSaysSoAStartedOneListsTheWaiting() {
        // The start is set 90 × 60000 ms ahead before the rooms load, so the countdown's hour
        // field starts at 01.
        server.store.table("skillTests").first("testId", "9403")
                .addProperty("startTime", System.currentTimeMillis() + 90 * 60000L);
        ClassroomSelect future = room("静脉穿刺技能考核");
        tapRow(list(future, R.id.pullLoadMoreRecyclerView), "技能中心203");
        CountDownActivity c = next(future, CountDownActivity.class);
        // The texts of the timer's digit views are joined into one string, and the strings are
        // compared lexicographically, which orders the times only while both keep the same layout.
        String before = String.join("", texts(c.findViewById(R.id.RushBuyCountDownTimerView)));
        assertTrue(before, before.startsWith("01:"));
        // Advancing the main looper one second lets the timer's delayed tick run.
        later(1000);
        String after = String.join("", texts(c.findViewById(R.id.RushBuyCountDownTimerView)));
        assertTrue(before + " then " + after, after.compareTo(before) < 0);

        ClassroomSelect done = room("导尿术技能考核");
        tapRow(list(done, R.id.pullLoadMoreRecyclerView), "技能中心201");
        assertEquals("考试已经结束", ShadowToast.getTextOfLatestToast());
        // No started activity means the tap on a finished test stays on the room list.
        assertNull(shadowOf(done).getNextStartedActivity());

        ListOfCandidates l = candidates("外科基本技能考核", "技能中心201");
        List<String> waiting = texts(list(l, R.id.recyclerview));
        assertTrue(waiting.toString(), waiting.contains("李明") && waiting.contains("王芳") && waiting.contains("S2019001"));
    }

    @Test
    public void aStartDaysAwayOnlySaysSoAndAPastStartNotStartedRefusesTheCall() {
        ClassroomSelect far = room("静脉穿刺技能考核");
        tapRow(list(far, R.id.pullLoadMoreRecyclerView), "技能中心203");
        next(far, CountDownActivity.class);
        waitForDialog("距离开始时间大于4天");

        // The same test row gets a fixed epoch-millisecond start, and the waiting list is reached
        // again so that the new time is read.
        server.store.table("skillTests").first("testId", "9403").addProperty("startTime", 1700000000000L);
        ListOfCandidates l = candidates("静脉穿刺技能考核", "技能中心203");
        tapRow(list(l, R.id.recyclerview), "王芳");
        waitForDialog("考试未开始或已经结束");
    }
}
