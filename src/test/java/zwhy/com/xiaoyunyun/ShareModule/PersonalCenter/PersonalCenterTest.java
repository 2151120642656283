/*
 * Exercises the profile screens for students and teachers. It covers masked personal data, editing
 * through pickers, popup lists and wheel dialogs, the form's own checks and the server's refusals,
 * the class and department lists, education, bank card, the avatar upload and signing out. Helpers
 * find popup rows across all open windows by reflection and drive the group list's add and delete
 * modes. Each test then reopens the profile from the home screen to read what the server stored.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.jaiky.imagespickers.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalCenterTest extends AppTest {

    /** The student home's 个人中心 entry, once the profile has loaded. */
    private static PersonalCenterActivity openProfile(MainFragmentActivity home) {
        click(home, R.id.stu_personal);
        PersonalCenterActivity p = next(home, PersonalCenterActivity.class);
        // The profile fills from the server after the screen opens, so a non-empty name marks it
        // as loaded.
        waitFor("profile", () -> text(p, R.id.username).length() > 0);
        return p;
    }

    /** The teacher's profile, through the home's PersonalCenter icon. */
    private static PersonalCenter2Activity teacherProfile(MainFragmentActivity home) {
        click(home, R.id.PersonalCenter);
        PersonalCenter2Activity p = next(home, PersonalCenter2Activity.class);
        waitFor("profile", () -> text(p, R.id.username).length() > 0);
        return p;
    }

    /** The view showing this text in the newest window (popups first), or null. */
    @SuppressWarnings("unchecked")
    private static View inWindows(String text) {
        try {
            // WindowManagerGlobal keeps the root view of every attached window, popups and dialogs
            // included, in its private mViews list, which is read here by reflection.
            Object g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            // The list is copied so that windows added or removed during the search do not disturb
            // the loop, and it is walked from the end, where the latest window sits.
            List<View> roots = new ArrayList<>((List<View>) f.get(g));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), text);
                if (v != null) {
                    return v;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure means the framework's fields differ, and it is turned into a
            // test failure.
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a popup list or menu that shows this text. */
    private static void tap(String text) {
        waitFor("\"" + text + "\" on screen", () -> inWindows(text) != null);
        View v = inWindows(text);
        // The text usually sits in a child of the clickable row, so the search climbs to the
        // nearest ancestor that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(50);
    }

    /** Adds the last group of the list to choose from, through the 添加 wheel. */
    private static void addLast(RoomBelongListActivity r) {
        click(r, R.id.topbar_edit);
        tap("添 加");
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        long t0 = SystemClock.uptimeMillis();
        // This is one drag with a single timestamp: pressing at y 5000 and lifting at y 0 pulls
        // the wheel 5000 pixels upward, far enough to bring its last entry into the selection.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_UP, 10, 0, 0));
        pressDialogButton("确定");
    }

    /** Removes the first group of the list, through 删除; waits until only the rest is left. */
    private static void removeFirst(RoomBelongListActivity r, List<String> rest) {
        click(r, R.id.topbar_edit);
        tap("删 除");
        // In delete mode each row shows its check box; ticking the first one removes that group,
        // which the wait confirms through dataStr.
        CheckBox first = (CheckBox) r.recyclerView.getChildAt(0).findViewById(R.id.cb);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.setChecked(true);
        waitFor("removed", () -> r.dataStr.equals(rest));
    }

    /** Goes back from the group list and hands its result to the edit screen that opened it. */
    private static void back(Activity edit, RoomBelongListActivity r) {
        click(r, R.id.topbar_back);
        // The back button finishes the list screen, and its result is then delivered by hand to
        // the edit screen, matched by a request intent for the list's class.
        shadowOf(edit).receiveResult(new Intent(edit, RoomBelongListActivity.class), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
    }

    /**
     * Saving must be answered by a dialog with this message, which is then dismissed.
     */
    private static void saveSays(Activity a, int save, String message) {
        click(a, save);
        waitForDialog(message);
        pressDialogButton("知道了");
    }

    @Test
    public void aStudentSeesAndEditsTheProfile() {
        MainFragmentActivity home = home("student1");
        PersonalCenterActivity p = openProfile(home);
        // Phone and ID number come back masked: the phone keeps its first three and last two
        // digits, and the ID keeps its first three and last five.
        assertEquals(Arrays.asList("李明", "男", "S2019001", "2019级", "临床医学", "138******78", "临床医学2019级1班",
                "liming@example.com", "110**********20021", "医学类", "住院医师", "不是"),
                Arrays.asList(text(p, R.id.username), text(p, R.id.Gender), text(p, R.id.userNo), text(p, R.id.grade),
                        text(p, R.id.major), text(p, R.id.Contact_number), text(p, R.id.classroom),
                        text(p, R.id.Mail_box), text(p, R.id.ID_number), text(p, R.id.Title_Type),
                        text(p, R.id.Title), text(p, R.id.Professional_doctor)));

        click(p, R.id.edit);
        PersonalEditActivity e = next(p, PersonalEditActivity.class);
        type(e, R.id.username, "李明明");
        type(e, R.id.Contact_number, "13700001111");
        type(e, R.id.Mail_box, "liming2@example.com");
        type(e, R.id.ID_number, "440304199001010054");
        click(e, R.id.RBtn_True);
        // The title list comes from the server, so the field is clicked again on each check until
        // the popup holds the wanted title.
        waitFor("titles", () -> {
            click(e, R.id.Title);
            return inWindows("副教授") != null;
        });
        tap("副教授");
        click(e, R.id.hold);
        waitFor("saved", e::isFinishing);

        PersonalCenterActivity again = openProfile(home);
        // After the save, 13700001111 shows as 137******11, and the 18-character ID shows as three
        // digits, ten stars and its last five; choosing that title also changed the title type.
        assertEquals(Arrays.asList("李明明", "137******11", "liming2@example.com", "440**********10054", "学校类", "副教授", "是"),
                Arrays.asList(text(again, R.id.username), text(again, R.id.Contact_number), text(again, R.id.Mail_box),
                        text(again, R.id.ID_number), text(again, R.id.Title_Type), text(again, R.id.Title),
                        text(again, R.id.Professional_doctor)));
    }

    @Test
    public void theEditChecksAndTheServersAnswersShowTheirMessages() {
        PersonalCenterActivity p = openProfile(home("student1"));
        click(p, R.id.edit);
        PersonalEditActivity e = next(p, PersonalEditActivity.class);
        // Each step fixes the previous fault and meets the next check: an empty name, a ten-digit
        // phone, an email without a top-level domain, and then an ID number.
        type(e, R.id.username, "");
        saveSays(e, R.id.hold, "必须填写用户名称");
        type(e, R.id.username, "李明");
        type(e, R.id.Contact_number, "1381234567");
        saveSays(e, R.id.hold, "必须填写正确的手机号");
        type(e, R.id.Contact_number, "13812345678");
        type(e, R.id.Mail_box, "liming@example");
        saveSays(e, R.id.hold, "必须填写正确的邮箱信息");
        type(e, R.id.Mail_box, "zhanghua@example.com");
        // This ID number differs from the accepted one only in its last character, the check digit
        // of an 18-character resident ID, and the dialog adds a second line explaining the
        // refusal.
        type(e, R.id.ID_number, "110101199803120022");
        click(e, R.id.hold);
        waitForDialog("必须填写正确的身份证号");
        assertTrue(dialogTexts().contains("身份证无效，不是合法的身份证号码"));
        pressDialogButton("知道了");
        type(e, R.id.ID_number, "110101199803120021");
        // With every field valid, the server rejects the email as already bound, so the screen
        // stays open and the stored email is unchanged.
        saveSays(e, R.id.hold, "该邮箱已经被绑定过了");
        assertFalse(e.isFinishing());
        assertEquals("liming@example.com", Store.str(server.store.table("users").get(1001), "email"));
    }

    @Test
    public void aTeacherSeesAndEditsTheProfile() {
        MainFragmentActivity home = home("teacher1");
        PersonalCenter2Activity p = teacherProfile(home);
        assertEquals(Arrays.asList("张华", "T001", "心内科", "139******11", "医学类", "主治医师", "硕士生导师"),
                Arrays.asList(text(p, R.id.username), text(p, R.id.Jobnumber), text(p, R.id.Department),
                        text(p, R.id.Contact_number), text(p, R.id.Title_Type), text(p, R.id.Title),
                        text(p, R.id.Professional_doctor)));

        click(p, R.id.edit);
        PersonalEditTeaActivity t = next(p, PersonalEditTeaActivity.class);
        assertEquals("心内科", text(t, R.id.belong_departments));
        click(t, R.id.belong_departments);
        RoomBelongListActivity r = next(t, RoomBelongListActivity.class);
        // The server offers three departments; the wait keeps the wheel from being opened before
        // they are in.
        waitFor("departments to choose from", () -> r.selectData.size() == 3);
        addLast(r);
        waitFor("added", () -> r.dataStr.contains("普外科"));
        // Removing the original department leaves only the one just added, which becomes the
        // field's value on return.
        removeFirst(r, Arrays.asList("普外科"));
        back(t, r);
        assertEquals("普外科", text(t, R.id.belong_departments));
        click(t, R.id.Title_Type);
        tap("学校类");
        // Changing the title type brings a different set of titles, so the title field is clicked
        // until the new type's entry shows up.
        waitFor("titles of the type", () -> {
            click(t, R.id.Title);
            return inWindows("讲师") != null;
        });
        tap("讲师");
        click(t, R.id.Professional_doctor);
        tap("基地负责人");
        click(t, R.id.hold);
        waitFor("saved", t::isFinishing);
        // The teacher status is stored on teaching record 1 as a code rather than as the label,
        // and it is waited for apart from the screen closing.
        waitFor("status saved", () -> "discipline_director".equals(
                Store.str(server.store.table("teachingRecords").get(1), "teacherStatus")));

        PersonalCenter2Activity again = teacherProfile(home);
        assertEquals(Arrays.asList("学校类", "讲师", "基地负责人"), Arrays.asList(text(again, R.id.Title_Type),
                text(again, R.id.Title), text(again, R.id.Professional_doctor)));
    }

    @Test
    public void aTeacherWithoutATeachingRecordSeesAndEditsTheProfile() {
        // Without its teaching record the profile still loads and shows a placeholder for the
        // teacher status, and the edit screen still fills in the name.
        server.store.table("teachingRecords").delete(1);
        MainFragmentActivity home = home("teacher1");
        PersonalCenter2Activity p = teacherProfile(home);
        assertEquals(Arrays.asList("139******11", "暂无"),
                Arrays.asList(text(p, R.id.Contact_number), text(p, R.id.Professional_doctor)));
        click(p, R.id.edit);
        PersonalEditTeaActivity t = next(p, PersonalEditTeaActivity.class);
        assertEquals("张华", text(t, R.id.username));
    }

    @Test
    public void aStudentAddsAndRemovesClassesAndAnAddedOneIsRefused() {
        MainFragmentActivity home = home("student1");
        PersonalCenterActivity p = openProfile(home);
        click(p, R.id.edit);
        PersonalEditActivity e = next(p, PersonalEditActivity.class);
        click(e, R.id.classroom);
        RoomBelongListActivity r = next(e, RoomBelongListActivity.class);
        // The list opens with the student's current class and takes its choices from the server.
        assertEquals(Arrays.asList("临床医学2019级1班"), r.dataStr);
        waitFor("classes to choose from", () -> r.selectData.size() == 3);

        addLast(r);
        waitFor("added", () -> r.dataStr.contains("护理学2019级1班"));

        // Confirming the add dialog again without moving the wheel offers the class just added,
        // which must be refused with a toast.
        click(r, R.id.topbar_edit);
        tap("添 加");
        pressDialogButton("确定");
        assertEquals("该数据已经添加过了", ShadowToast.getTextOfLatestToast());

        removeFirst(r, Arrays.asList("护理学2019级1班"));
        back(e, r);
        // The result's num extra reads 1, matching the single class left after one add and one
        // removal.
        assertEquals(1, shadowOf(r).getResultIntent().getIntExtra("num", 0));
        assertEquals("护理学2019级1班", text(e, R.id.classroom));

        assertEquals("护理学2019级1班", text(openProfile(home), R.id.classroom));
    }

    @Test
    public void aStudentEditsEducationAndTheBankCard() {
        MainFragmentActivity home = home("student1");
        PersonalCenterActivity p = openProfile(home);
        click(p, R.id.Educational);
        EducationalActivity ed = next(p, EducationalActivity.class);
        assertEquals(Arrays.asList("本科", "北京大学医学部", "全日制", "专业型", "学士", "示范医院"),
                Arrays.asList(text(ed, R.id.Highest_education), text(ed, R.id.schoolName),
                        text(ed, R.id.educationalSystem), text(ed, R.id.degreeType), text(ed, R.id.degree), text(ed, R.id.job)));
        click(ed, R.id.edit);
        // Each choice is a popup list; the school list may not be ready at once, so its field is
        // clicked until the expected school appears.
        click(ed, R.id.newHighest_education);
        tap("硕士研究生");
        waitFor("schools", () -> {
            click(ed, R.id.newschoolName);
            return inWindows("复旦大学上海医学院") != null;
        });
        tap("复旦大学上海医学院");
        click(ed, R.id.newdegree);
        tap("硕士");
        type(ed, R.id.newjob, "协和医院");
        click(ed, R.id.save);
        // Saving asks for confirmation first, and the screen finishes only after it is confirmed.
        waitForDialog("请确定您已经完成填写信息");
        pressDialogButton("确定");
        waitFor("education saved", ed::isFinishing);

        PersonalCenterActivity p2 = openProfile(home);
        click(p2, R.id.Bank_card);
        BankCardActivity b = next(p2, BankCardActivity.class);
        // The student has no card yet, so the placeholder is shown.
        assertEquals("暂无", text(b, R.id.bankCardNumber));
        click(b, R.id.edit);
        type(b, R.id.newbankCardNumber, "6222021234567890128");
        type(b, R.id.newbankOutlets, "工商银行北京分行");
        click(b, R.id.save);
        // A successful bank save answers with a dialog whose dismissal closes the screen.
        waitForDialog("银行信息修改成功了");
        pressDialogButton("知道了");
        assertTrue(b.isFinishing());

        PersonalCenterActivity p3 = openProfile(home);
        click(p3, R.id.Educational);
        EducationalActivity ed2 = next(p3, EducationalActivity.class);
        assertEquals(Arrays.asList("硕士研究生", "复旦大学上海医学院", "硕士", "协和医院"), Arrays.asList(
                text(ed2, R.id.Highest_education), text(ed2, R.id.schoolName), text(ed2, R.id.degree), text(ed2, R.id.job)));
        click(p3, R.id.Bank_card);
        BankCardActivity b2 = next(p3, BankCardActivity.class);
        // The 19-digit card shows as its first three digits, ten stars and its last six.
        assertEquals("622**********890128", text(b2, R.id.bankCardNumber));
        assertEquals("工商银行北京分行", text(b2, R.id.bankOutlets));
    }

    @Test
    public void aWrongCardNumberIsRefusedAndWithoutAnIdNumberTheServerAsksForIt() {
        PersonalCenterActivity p = openProfile(home("student2"));
        assertEquals(Arrays.asList("暂无", "暂无", "暂无", "护理学2019级1班"),
                Arrays.asList(text(p, R.id.Contact_number), text(p, R.id.ID_number), text(p, R.id.Mail_box),
                        text(p, R.id.classroom)));
        click(p, R.id.Bank_card);
        BankCardActivity b = next(p, BankCardActivity.class);
        click(b, R.id.edit);
        // This number has the same length as the accepted one and differs only in its last digit,
        // so the refusal comes from the form's check on the digits.
        type(b, R.id.newbankCardNumber, "6222021234567890123");
        saveSays(b, R.id.save, "必须填写正确的银行卡号");
        type(b, R.id.newbankCardNumber, "6222021234567890128");
        // With a valid card but no ID number on file, the server asks the student to complete the
        // identity details first; the outlet field keeps its filled-in bank name and nothing is
        // stored.
        saveSays(b, R.id.save, "请先返回上一页，点击编辑按钮，补全身份信息");
        assertEquals("工商银行", text(b, R.id.newbankOutlets));
        assertFalse(b.isFinishing());
        assertEquals(null, Store.str(server.store.table("users").get(1002), "bankCardNumber"));
    }

    @Test
    public void moreShowsTheTeachersDetailsAndANewAvatarOpensFullScreen() throws Exception {
        MainFragmentActivity home = home("teacher1");
        PersonalCenter2Activity p = teacherProfile(home);
        click(p, R.id.More);
        StudentMoreActivity m = next(p, StudentMoreActivity.class);
        assertTrue(texts(m.getWindow().getDecorView()).containsAll(Arrays.asList("硕士研究生", "复旦大学上海医学院", "硕士",
                "心内科主治医师，从事临床带教八年", "专职带教", "2015/09/01", "2030/07/01", "心内科带教老师")));

        // With no avatar set, tapping the portrait only shows a toast.
        click(p, R.id.Headportrait);
        assertEquals("您还没有设置头像呢", ShadowToast.getTextOfLatestToast());
        click(p, R.id.updateimg);
        UpdateImgActivity u = next(p, UpdateImgActivity.class);
        click(u, R.id.save);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        click(u, R.id.choose);
        // The picker is not run; its start is checked and its answer is supplied directly as a
        // path under select_result.
        ShadowActivity.IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A small temporary file holds a few fixed bytes, which the round trip below must return
        // unchanged.
        File img = File.createTempFile("avatar", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        Files.write(img.toPath(), bytes);
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(img.getPath()))));
        click(u, R.id.save);
        waitFor("avatar saved", u::isFinishing);

        PersonalCenter2Activity again = teacherProfile(home);
        click(again, R.id.Headportrait);
        // Once the avatar is uploaded, the portrait opens the full-screen viewer with the image's
        // address on the server's content path, and downloading that address yields the same
        // bytes.
        Intent full = shadowOf(again).getNextStartedActivity();
        assertNotNull(full);
        assertEquals(ImageViewActivity.class.getName(), full.getComponent().getClassName());
        String url = full.getStringExtra("imageUrl");
        assertTrue(url, url.startsWith(server.base() + "/witwin-ctts-web/files/content/witwin/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream and never returns 0 for a non-empty buffer, so
        // the loop ends only at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void signingOutReturnsToSignInAndTheNextStartDoesNotSignInByItself() {
        LoginActivity login = startWithHospital("示范医院");
        ((CheckBox) login.findViewById(R.id.box)).setChecked(true);
        MainFragmentActivity home = signIn(login, "student1", "123456");
        close(login);
        assertEquals("true", CommonTools.loadDataFromLocalXML(home, "CTTS-isExists"));

        PersonalCenterActivity p = openProfile(home);
        click(p, R.id.Log_out);
        assertTrue(p.isFinishing());
        LoginActivity back = next(p, LoginActivity.class);
        // Half a second is allowed for any automatic sign-in; the login screen must still be
        // showing and the flag must have been cleared.
        settle(500);
        assertFalse(back.isFinishing());
        assertEquals("false", CommonTools.loadDataFromLocalXML(back, "CTTS-isExists"));
    }
}
