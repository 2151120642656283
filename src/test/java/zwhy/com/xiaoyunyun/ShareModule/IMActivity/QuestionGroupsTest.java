/*
 * Drives the question-and-answer groups from the home's 问答 tab. It covers listing and searching
 * open groups, opening a group chat, asking for help through department and subject pickers,
 * closing a question into the history, and listing and searching members. The static helpers work
 * on any activity's view tree and are also used by the live-broadcast test. shows collects the
 * window's texts, tapRow and tick climb from a text to its RecyclerView row, and returnResult
 * passes a finished picker's result back by hand. questions opens the tab and waits both for a
 * given group and for the chat sign-in before a test goes on.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.mobileim.ui.WxChattingActvity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionGroupsTest extends AppTest {
    /**
     * Titles of the two open groups the tests expect the student to see.
     */
    static final String ECG = "心电图ST段抬高怎么判断？";
    static final String ASEPSIS = "无菌操作有哪些要点？";

    /** The home's 问答 tab, once its groups are listed. */
    MainFragmentActivity questions(String user, String shown) {
        MainFragmentActivity home = home(user);
        click(home, R.id.main_tab_qa);
        waitFor(shown, () -> shows(home, shown));
        // Waiting for LoginActivity.mIMKit means chats opened later start from a signed-in chat
        // kit.
        waitFor("chat sign-in", () -> LoginActivity.mIMKit != null);
        return home;
    }

    public static boolean shows(Activity a, String text) {
        // contains compares whole texts, so a partial text does not count as shown.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Taps the list row that shows this text. */
    public static void tapRow(Activity a, String text) {
        waitFor(text, () -> shows(a, text));
        View v = find(a.getWindow().getDecorView(), text);
        // Stops at the RecyclerView's direct child, the item view that takes the click. The text
        // must therefore sit inside a RecyclerView row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Ticks the check box of the row that shows this text. */
    static void tick(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        // The check box is looked up by id inside the row, so each ticked row needs an R.id.cb
        // view.
        v.findViewById(R.id.cb).performClick();
    }

    /** Hands the result of a finished picker back to the screen that opened it. */
    static void returnResult(Activity to, Activity picker) {
        // The picker must already be finishing, meaning it has closed with whatever result it set.
        assertTrue(picker.isFinishing());
        // receiveResult calls the opener's onActivityResult with the picker's start intent, result
        // code and data, a delivery the test runtime leaves to the test.
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    WxChattingActvity openChat(MainFragmentActivity home, String group) {
        tapRow(home, group);
        WxChattingActvity chat = next(home, WxChattingActvity.class);
        // Waits for the group title in the chat so that later lookups run on a loaded screen.
        waitFor("chat title", () -> shows(chat, group));
        return chat;
    }

    @Test
    public void myOpenGroupsAreListedSearchedAndOpenTheirChat() {
        MainFragmentActivity home = questions("student1", ECG);
        assertTrue(shows(home, ASEPSIS));
        assertFalse(shows(home, "术前备皮的范围是什么？"));
        type(home, R.id.searchbar_img, "心电图");
        // The wait ends when the non-matching group is gone and the matching one still shows.
        waitFor("search", () -> !shows(home, ASEPSIS) && shows(home, ECG));
        WxChattingActvity chat = openChat(home, ECG);
        assertTrue(shows(chat, "成员"));
        assertTrue(shows(chat, "关闭问题"));
    }

    @Test
    public void askingForHelpListsTheNewGroup() {
        MainFragmentActivity home = questions("student1", ECG);
        click(home, R.id.tribe_help);
        TakeingHelpActivity help = next(home, TakeingHelpActivity.class);
        type(help, R.id.help_description, "胸痛患者先做哪些检查？");
        click(help, R.id.help_departments);
        DepartmentList departments = next(help, DepartmentList.class);
        waitFor("departments", () -> shows(departments, "心内科"));
        tick(departments, "心内科");
        click(departments, R.id.save);
        returnResult(help, departments);
        assertEquals("心内科", text(help, R.id.help_departments));
        click(help, R.id.help_subjects);
        SubjectList subjects = next(help, SubjectList.class);
        waitFor("subjects", () -> shows(subjects, "内科"));
        View more = find(subjects.getWindow().getDecorView(), "内科");
        ((View) more.getParent()).findViewById(R.id.chengyuan).performClick();
        SubjectChild1 children = next(subjects, SubjectChild1.class);
        waitFor("child subjects", () -> shows(children, "心血管内科"));
        tick(children, "心血管内科");
        click(children, R.id.save);
        // Results pass back one level at a time: the child picker returns to the subject list,
        // then the subject list returns to the help form.
        returnResult(subjects, children);
        click(subjects, R.id.save);
        returnResult(help, subjects);
        assertEquals("心血管内科", text(help, R.id.help_subjects));
        click(help, R.id.help_submit);
        waitFor("help sent", help::isFinishing);
        assertEquals("求助已发出", ShadowToast.getTextOfLatestToast());
        ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView) home.findViewById(R.id.pullLoadMoreRecyclerView)).refresh();
        waitFor("new group", () -> shows(home, "胸痛患者先做哪些检查？"));
    }

    @Test
    public void helpNeedsADescriptionAndADepartment() {
        MainFragmentActivity home = questions("student1", ECG);
        click(home, R.id.tribe_help);
        TakeingHelpActivity help = next(home, TakeingHelpActivity.class);
        click(help, R.id.help_submit);
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        type(help, R.id.help_description, "胸痛患者先做哪些检查？");
        click(help, R.id.help_submit);
        assertEquals("请选择求助的科室", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
    }

    @Test
    public void closingAQuestionMovesItToTheHistoryWithItsMessages() {
        MainFragmentActivity home = questions("student1", ASEPSIS);
        WxChattingActvity chat = openChat(home, ASEPSIS);
        find(chat.getWindow().getDecorView(), "关闭问题").performClick();
        waitFor("closed", () -> "问题关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        chat.finish();
        // A message with a time but no content is added to the closed group, so the history screen
        // must cope with it.
        JsonObject withoutContent = new JsonObject();
        withoutContent.addProperty("time", 1717300000);
        server.store.table("QAGroup").get(4).getAsJsonArray("messages").add(withoutContent);
        click(home, R.id.tribeoder_list);
        TribeOderList history = next(home, TribeOderList.class);
        waitFor("history", () -> shows(history, ASEPSIS));
        assertTrue(shows(history, "静脉穿刺失败后怎么处理？"));
        tapRow(history, ASEPSIS);
        ChatHistory messages = next(history, ChatHistory.class);
        List<String> shown = texts(messages.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("无菌物品和非无菌物品要分开放。"));
        // The sender's account name is among the shown texts.
        assertTrue(shown.contains("teacher2"));
    }

    @Test
    public void aTeachersHistoryListsTheGroupsTheyWereInOnce() {
        MainFragmentActivity home = home("teacher2");
        click(home, R.id.main_tab_qa);
        waitFor("groups", () -> shows(home, ASEPSIS));
        click(home, R.id.tribeoder_list);
        TribeOderList history = next(home, TribeOderList.class);
        waitFor("history", () -> shows(history, "静脉穿刺失败后怎么处理？"));
        history.finish();
        click(home, R.id.tribeoder_list);
        TribeOderList again = next(home, TribeOderList.class);
        waitFor("history again", () -> shows(again, "静脉穿刺失败后怎么处理？"));
        // Extra settling lets any second load finish, so a duplicate row would already show before
        // the count is taken.
        settle(300);
        assertEquals(1, Collections.frequency(texts(again.getWindow().getDecorView()), "静脉穿刺失败后怎么处理？"));
    }

    @Test
    public void closingAQuestionTheServerNoLongerHasSaysSo() {
        MainFragmentActivity home = questions("student1", ASEPSIS);
        WxChattingActvity chat = openChat(home, ASEPSIS);
        // Deleting the group on the server before closing makes the close request fail, and the
        // failure toast must appear.
        server.store.table("QAGroup").delete(4);
        find(chat.getWindow().getDecorView(), "关闭问题").performClick();
        waitFor("refused", () -> "问题关闭失败了，请退出重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGroupsMembersAreListedAndSearchedFromItsChat() {
        MainFragmentActivity home = questions("student1", ECG);
        type(home, R.id.searchbar_img, "心电图");
        WxChattingActvity chat = openChat(home, ECG);
        find(chat.getWindow().getDecorView(), "成员").performClick();
        TribeMembersList members = next(chat, TribeMembersList.class);
        waitFor("members", () -> shows(members, "李明") && shows(members, "张华"));
        type(members, R.id.searchbar_img, "teacher");
        waitFor("search", () -> !shows(members, "李明") && shows(members, "张华"));
        assertTrue(shows(members, "张华"));
    }
}
