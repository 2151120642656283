package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rotation part's tests: from the program's start to the rotation screens (a tall screen, so lists show all rows). */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class RotationAppTest extends AppTest {

    /**
     * Each test is a new start of the program, so a new process: the teacher list's static rows, teachers
     * and request queue (which the JVM that runs the tests keeps from test to test) start empty.
     */
    @Before
    public void newProcess() throws Exception {
        for (String name : new String[]{"list_rotation", "teacherlist"}) {
            Field f = DepartmentRotationTeaActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        Field queue = DepartmentRotationTeaActivity.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** From the start: the student's home, then its rotation entry. */
    protected DepartmentRotationActivity openRotations(String user) {
        MainFragmentActivity home = home(user);
        home.findViewById(R.id.stu_rotation).performClick();
        return next(home, DepartmentRotationActivity.class);
    }

    /** From the start: the teacher's home, then its rotation tile. */
    protected DepartmentRotationTeaActivity openTeacherRotations(String user) {
        return teacherTile(user, R.id.rotation, DepartmentRotationTeaActivity.class);
    }

    /** Taps the list row showing this text and returns the screen it opens. */
    static <T extends Activity> T open(Activity list, String text, Class<T> cls) {
        row(list, text).performClick();
        return next(list, cls);
    }

    /** Waits for the list's row that shows this text; returns it. */
    static View row(Activity a, String text) {
        View list = a.findViewById(R.id.pullLoadMoreRecyclerView);
        RecyclerView rv = ((PullLoadMoreRecyclerView) list).getRecyclerView();
        waitFor("row " + text, () -> find(rv, text) != null);
        View v = find(rv, text);
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The text of one view of the list's row that shows this text. */
    static String cell(Activity a, String rowText, int id) {
        return ((TextView) row(a, rowText).findViewById(id)).getText().toString();
    }

    /** Sets a time through the field's date-and-time picker. */
    static void pick(AppCompatActivity a, int field, int year, int month, int day, int hour) {
        click(a, field);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tagSlideDateTimeDialogFragment");
        Dialog d = f.getDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        TimePicker t = (TimePicker) d.findViewById(R.id.time_picker);
        t.setCurrentHour(hour);
        t.setCurrentMinute(0);
        pressDialogButton("确定");
        f.dismiss();
    }

    /** Chooses an item of the popup the click opened. */
    static void choose(Activity a, int field, int item) {
        click(a, field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** Hands the result of the screen {@code to} back to {@code from}, which started it for a result. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** A stored row of the stand-in server. */
    JsonObject stored(String table, long id) {
        return server.store.table(table).get(id);
    }
}
