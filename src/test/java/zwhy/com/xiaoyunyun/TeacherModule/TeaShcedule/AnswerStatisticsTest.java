/*
 * Checks the answer statistics screen a teacher reaches by long-pressing a completed schedule row.
 * Each question's correct, wrong and unanswered counts are read from its list row and compared.
 * Schedule 209 is then deleted from the stub server's store after its row is already on screen, so
 * a long-press on that row must end in the dialog saying there are no statistics.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;

public class AnswerStatisticsTest extends TeaSchedulePart {

    /** The list row that shows this text. */
    static View row(Activity a, String text) {
        // find searches the whole window's view tree for the text. The loop then climbs parents
        // until it reaches the view whose parent is the RecyclerView, which is the row's item
        // view, so callers can look up sibling ids inside it. The text must lie inside a
        // RecyclerView item.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Correct, wrong and unanswered counts of the question's row. */
    static String counts(Activity a, String question) {
        View r = row(a, question);
        // Joins the three count views with slashes, so a row with 1 correct, 1 wrong and 0
        // unanswered reads 1/1/0.
        return ((TextView) r.findViewById(R.id.true_people)).getText() + "/" + ((TextView) r.findViewById(R.id.false_people)).getText()
                + "/" + ((TextView) r.findViewById(R.id.null_people)).getText();
    }

    @Test
    public void aTeacherSeesHowTheClassAnsweredThePreviewQuestions() {
        NewTeaScheduleActivity3 list = open();
        show(list, COMPLETED);
        waitForText(list, time(210));
        row(list, time(210)).performLongClick();
        AnswerStatistics stats = next(list, AnswerStatistics.class);
        // Waits for the last question's text so the statistics list has loaded before any row is
        // read.
        waitForText(stats, "首选的处理是");
        assertEquals("2/0/0", counts(stats, "成人心肺复苏时胸外按压的频率为"));
        assertEquals("1/1/0", counts(stats, "该患者的血压分级为"));
        assertEquals("1/0/1", counts(stats, "首选的处理是"));

        // The row is taken before the deletion so the list still offers it, while the server no
        // longer has schedule 209 to report on.
        View gone = row(list, time(209));
        server.store.table("courseSchedules").delete(209);
        gone.performLongClick();
        next(list, AnswerStatistics.class);
        waitForDialog("对不起，暂无统计信息。");
    }
}
