/*
 * Checks the live-broadcast list reached from the student home. It lists the rooms of the
 * student's hospital and not another's, and tapping one opens the live room showing the room
 * number and the viewer. shows reuses QuestionGroupsTest's text search.
 */
package zwhy.com.xiaoyunyun.ShareModule.GenseePlay;

import android.app.Activity;

import com.gensee.fastsdk.ui.LiveActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.QuestionGroupsTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerDemoActivityTest extends AppTest {

    static boolean shows(Activity a, String text) {
        return QuestionGroupsTest.shows(a, text);
    }

    @Test
    public void theHospitalsRoomsAreListedAndATapOpensTheRoom() {
        MainFragmentActivity home = home("student1");
        click(home, R.id.stu_live);
        PlayerDemoActivity live = next(home, PlayerDemoActivity.class);
        waitFor("rooms", () -> shows(live, "心肺复苏操作示范"));
        assertTrue(shows(live, "病例讨论：急性心梗"));
        // A room from another hospital must not be listed.
        assertFalse(shows(live, "其他医院的直播间"));
        QuestionGroupsTest.tapRow(live, "病例讨论：急性心梗");
        LiveActivity room = next(live, LiveActivity.class);
        assertTrue(shows(room, "直播间 60011002"));
        assertTrue(shows(room, "观看 李明"));
    }

    @Test
    public void aHospitalWithoutRoomsIsTold() {
        // Removes every webcast whose subject is "witwin", so the list request finds no rooms and
        // the screen shows the no-rooms dialog instead.
        for (JsonObject w : server.store.table("webcasts").where(w -> "witwin".equals(w.get("subject").getAsString()))) {
            server.store.table("webcasts").delete(w.get("id").getAsLong());
        }
        MainFragmentActivity home = home("student1");
        click(home, R.id.stu_live);
        next(home, PlayerDemoActivity.class);
        waitForDialog("医院还没有开设直播间哦");
    }
}
