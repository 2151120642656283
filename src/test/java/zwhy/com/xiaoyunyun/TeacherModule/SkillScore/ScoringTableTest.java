/*
 * Exercises the scoring table, reached through scoringTable() for a one-station candidate in the
 * AUTO room or through score() after a station choice. It covers deductions per item, submission,
 * refusal of out-of-range deductions and of a second save, a candidate with two stations, and the
 * examiner's signature. The table checks a typed deduction on a delay, so deduct() advances the
 * looper one second after typing. After a submit the flow goes back to the waiting list or the
 * station choice, and results are read there or from the stub store.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import stubserver.Store;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.SignatureTool.SignatureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoringTableTest extends SkillScoreSteps {

    @Test
    public void aScoredStationCompletesTheCandidateWhoThenShowsWithHerScore() {
        ScoringTable s = scoringTable();
        RecyclerView items = list(s, R.id.pullLoadMoreRecyclerView);
        assertEquals("考生：王芳", text(s, R.id.tv_test_student));
        // The item is worth 30 points, so a deduction of 2 shows 28.0.
        deduct(items, "胸外按压30次", "2");
        assertEquals("28.0", ((TextView) row(items, "胸外按压30次").findViewById(R.id.Value)).getText().toString());
        click(s, R.id.submit);
        waitForDialog("已经完成该考点评分");
        pressDialogButton("知道了");
        // After the dialog is dismissed, the table starts the waiting list, and close() then
        // finishes the table.
        waitFor("back to the waiting list", () -> shadowOf(s).peekNextStartedActivity() != null);
        close(s);
        ListOfCandidates l = next(s, ListOfCandidates.class);
        later(1000);
        // Once nobody is waiting, the auto-call button reads "查看成绩" and opens the completed
        // candidates instead.
        waitFor("nobody waiting", () -> "查看成绩".equals(text(l, R.id.zidong_call)));
        click(l, R.id.zidong_call);
        CompletedStudentActivity done = next(l, CompletedStudentActivity.class);
        waitFor("the completed", () -> count(list(done, R.id.recyclerview)) == 1);
        List<String> shown = texts(list(done, R.id.recyclerview));
        // The station's two items are worth 30 and 10 points (the third test shows 7.0 after a
        // deduction of 3), so a deduction of 2 gives 40 − 2 = 38.0.
        assertTrue(shown.toString(), shown.contains("王芳") && shown.contains("38.0"));
    }

    @Test
    public void aDeductionAboveThePointsOrNotAboveZeroIsRefusedAndASubmittedTableIsNotSavedTwice() {
        ScoringTable s = scoringTable();
        RecyclerView items = list(s, R.id.pullLoadMoreRecyclerView);
        // 31 is above the item's 30 points and 0 is not above zero, so both are refused: the field
        // is cleared and the value stays at the untouched "30".
        for (String wrong : new String[]{"31", "0"}) {
            deduct(items, "胸外按压30次", wrong);
            waitForDialog("扣分项不能大于总分且扣分项不能小于0");
            pressDialogButton("知道了");
            assertEquals("", ((EditText) row(items, "胸外按压30次").findViewById(R.id.deduct_points)).getText().toString());
            assertEquals("30", ((TextView) row(items, "胸外按压30次").findViewById(R.id.Value)).getText().toString());
        }
        click(s, R.id.submit);
        waitForDialog("已经完成该考点评分");
        // A second submit of the same table reports that the save failed.
        click(s, R.id.submit);
        waitForDialog("评分结果保存不成功");
        close(s);
    }

    @Test
    public void twoRowsDeductedWithinASecondKeepTheirOwnScoresAndALonePointIsIgnored() {
        ScoringTable s = scoringTable();
        RecyclerView items = list(s, R.id.pullLoadMoreRecyclerView);
        ((EditText) row(items, "胸外按压30次").findViewById(R.id.deduct_points)).setText("2");
        deduct(items, "判断意识与呼吸", "3");
        assertEquals("28.0", ((TextView) row(items, "胸外按压30次").findViewById(R.id.Value)).getText().toString());
        assertEquals("7.0", ((TextView) row(items, "判断意识与呼吸").findViewById(R.id.Value)).getText().toString());
        // A lone "." is not a number, so the row keeps its earlier 28.0.
        deduct(items, "胸外按压30次", ".");
        assertEquals("28.0", ((TextView) row(items, "胸外按压30次").findViewById(R.id.Value)).getText().toString());
        close(s);
    }

    @Test
    public void aCandidateWithTwoStationsIsSentBackToHisOtherStation() {
        ExamineeConfirmationActivity e = call(candidates("外科基本技能考核", "技能中心201"), "李明");
        click(e, R.id.ClickOK);
        TestMoreChoiceactivity m = next(e, TestMoreChoiceactivity.class);
        later(1000);
        RecyclerView stations = list(m, R.id.recycler_class);
        waitFor("the room's stations", () -> count(stations) == 3);
        row(stations, "清创缝合").findViewById(R.id.select_checkbox).performClick();
        row(stations, "心肺复苏").findViewById(R.id.select_checkbox).performClick();
        click(m, R.id.chioce_btn);
        waitFor("started", () -> shadowOf(m).peekNextStartedActivity() != null);
        TestCenterChoice c = next(m, TestCenterChoice.class);
        waitFor("his stations", () -> count(list(c, R.id.recyclerview)) == 2);
        // The first checked station's table has 3 items.
        ScoringTable s = score(c, "清创缝合", 3);
        click(s, R.id.submit);
        // Because the candidate still has his other station unscored, the submit points back to
        // the station choice rather than the waiting list.
        waitForDialog("请继续选择该考生的其他考点");
        pressDialogButton("确定");
        later(1500);
        close(s);
        // The table started the station choice again, and there the other station opens with 2
        // items for the same candidate.
        TestCenterChoice again = next(s, TestCenterChoice.class);
        ScoringTable other = score(again, "心肺复苏", 2);
        assertEquals("考生：李明", text(other, R.id.tv_test_student));
        close(other);
    }

    @Test
    public void theExaminerSignsOnceAndThenSeesHisSignatureOnTheTable() {
        ScoringTable s = scoringTable();
        click(s, R.id.signname);
        // With no signature stored, the signature button opens the drawing screen.
        waitFor("no signature yet", () -> shadowOf(s).peekNextStartedActivity() != null);
        SignatureActivity sign = next(s, SignatureActivity.class);
        draw(sign.findViewById(R.id.gsv_signature));
        click(sign, R.id.btn_save);
        waitForDialog("完成签名");
        // The saved signature is stored in the store as a PNG data URI.
        assertTrue(Store.str(server.store.table("skillSignatures").all().get(0), "signName").startsWith("data:image/png;base64,"));
        click(sign, R.id.back);
        assertTrue(sign.isFinishing());

        // Once a signature exists, the same button shows it on the table instead of opening the
        // pad.
        click(s, R.id.signname);
        waitFor("the signature shown", () -> s.findViewById(R.id.linsign).getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) s.findViewById(R.id.signpng)).getDrawable()).getBitmap());
        close(s);
    }

    /** Types the deduction for the item and lets the table check it (one second after typing). */
    private static void deduct(RecyclerView items, String item, String points) {
        ((EditText) row(items, item).findViewById(R.id.deduct_points)).setText(points);
        // Advances the looper one second so the table's delayed check of the typed value runs.
        later(1000);
    }

    /** A stroke across the pad. */
    private static void draw(View pad) {
        // All events share one down time t, and the moves and the up are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 20, 0));
    }
}
