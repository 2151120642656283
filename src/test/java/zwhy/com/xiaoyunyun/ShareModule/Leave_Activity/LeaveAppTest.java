/*
 * Shared steps for the leave tests, each driven through the screens as a user would. They open the
 * form from the student's home, set times through the date-time dialog, choose type, teacher and
 * photo, and find list rows by their text. Screens started for a result get their answer back
 * through returnResult, and the teacher and photo choosers end with that call.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.jaiky.imagespickers.ImageSelectorActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.Calendar;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leave part's tests: from the program's start to its screens. */
public abstract class LeaveAppTest extends AppTest {

    /** From the start: the student's home, then its leave entry. */
    protected LeaveActivity openLeave(String user) {
        MainFragmentActivity home = home(user);
        home.findViewById(R.id.stu_leave).performClick();
        return next(home, LeaveActivity.class);
    }

    /** Sets a time through the row's date-and-time picker. */
    static void pick(AppCompatActivity a, int row, Calendar c) {
        click(a, row);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tagSlideDateTimeDialogFragment");
        Dialog d = f.getDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker t = (TimePicker) d.findViewById(R.id.time_picker);
        t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        t.setCurrentMinute(c.get(Calendar.MINUTE));
        pressDialogButton("确定");
    }

    /** Next Monday (at least two days on) at this hour. */
    static Calendar monday(int hour) {
        Calendar c = Calendar.getInstance();
        // The search starts two days on and steps one day at a time. From a Saturday the first
        // step already lands on Monday. From a Sunday it lands on Tuesday and walks six more days.
        // From a Monday it reaches Wednesday and walks five more days to the following Monday.
        c.add(Calendar.DAY_OF_MONTH, 2);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Waits for the list's row that shows this text; returns it. */
    static View row(Activity a, String text) {
        RecyclerView rv = ((PullLoadMoreRecyclerView) a.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        // The row may arrive after a server round trip, so the lookup repeats until a view under
        // the RecyclerView shows the text.
        waitFor("row " + text, () -> find(rv, text) != null);
        View v = find(rv, text);
        // The match may be a nested text view; climbing to the RecyclerView's direct child yields
        // the whole item, whose click and buttons the tests use.
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Hands the result of the screen {@code to} back to {@code from}, which started it for a result. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        // The request intent is rebuilt from the child's class so that the opener's shadow can
        // pair the result with the start that opened that screen.
        shadowOf(from).receiveResult(new Intent(from, to.getClass()), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    static void chooseTeacher(LeaveActivity leave, String name) {
        click(leave, R.id.teacher_choose);
        Teacherchoose choose = next(leave, Teacherchoose.class);
        row(choose, name).performClick();
        returnResult(leave, choose);
    }

    static void chooseType(LeaveActivity leave, int option) {
        click(leave, R.id.rel_leavetype);
        // The type menu is a PopupWindow; the application shadow gives the one shown last, and the
        // option inside it is clicked by id.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
    }

    /** A picture on the device, as the picker finds it (MediaStore), returned under the picker's key. */
    static void choosePhoto(LeaveActivity leave) throws Exception {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "note.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The picture goes into MediaStore so the picker can find it; its display name is what the
        // stored file's name is later checked against.
        Uri uri = leave.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        OutputStream out = leave.getContentResolver().openOutputStream(uri);
        // An 8 by 8 bitmap compressed as JPEG at quality 90 is enough to make a real image file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        click(leave, R.id.xiangce);
        ImageSelectorActivity picker = next(leave, ImageSelectorActivity.class);
        // The list is reached by position, as the second child of the picker's root layout, and
        // item 0 is picked.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(1)).performItemClick(null, 0, 0);
        returnResult(leave, picker);
    }
}
