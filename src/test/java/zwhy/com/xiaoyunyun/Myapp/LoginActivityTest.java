/*
 * Drives the login screen from a fresh launch against the StubServer that AppTest starts for each
 * test. It covers setting the hospital address through LoginHelpActivity, signing in as a student
 * or a teacher, the dialogs for a wrong password, a missing address and a forgotten password, the
 * remember-me box, and leaving with two presses of back.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void settingTheHospitalShowsTheWelcomeAndKeepsTheTypedUser() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The user is typed before the address screen opens and checked after it, which shows that
        // leaving for LoginHelpActivity keeps the typed text.
        type(login, R.id.user_id, "student1");
        click(login, R.id.addip);
        assertEquals("student1", text(login, R.id.user_id));
        LoginActivity again = setHospital(login, server.base() + "?organizationCode=" + ORG, "示范医院");
        assertEquals("欢迎进入示范医院系统", text(again, R.id.yiyuan));
        // The saved address is the typed one without its query: server.base() +
        // "?organizationCode=witwin" is stored as server.base().
        assertEquals(server.base(), ((MyApp) again.getApplication()).getnetworkIp());
    }

    @Test
    public void anAddressWithoutOrganizationCodeIsRefused() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.addip);
        LoginHelpActivity help = next(login, LoginHelpActivity.class);
        // The bare server address has no organizationCode query, so saving it must leave the help
        // screen open.
        type(help, R.id.hospital_url, server.base());
        type(help, R.id.hospital_name, "示范医院");
        click(help, R.id.save);
        assertFalse(help.isFinishing());
    }

    @Test
    public void aStudentReachesTheStudentHome() {
        MainFragmentActivity home = home("student1");
        // The student flag is checked in both places that hold it; the name comes in a later
        // answer, hence the wait.
        assertTrue(MainFragmentActivity.SorT);
        assertTrue(Data.getSorT());
        waitFor("name", () -> texts(home.getWindow().getDecorView()).contains("李明"));
    }

    @Test
    public void aTeacherReachesTheTeacherHome() {
        MainFragmentActivity home = home("teacher1");
        assertFalse(MainFragmentActivity.SorT);
        // The full name rides on the intent that LoginActivity sent to the home.
        assertEquals("张华", home.getIntent().getStringExtra("fullname"));
    }

    @Test
    public void aWrongPasswordOrNoAddressShowsTheirDialogs() {
        LoginActivity login = startWithHospital("示范医院");
        type(login, R.id.user_id, "student1");
        type(login, R.id.user_swd, "wrong");
        click(login, R.id.login);
        waitForDialog("账户名或密码不正确");
        assertFalse(login.isFinishing());

        // Clearing the "baiyu" preferences removes the saved address, so a fresh start with the
        // right password gets the set-the-address dialog instead of signing in.
        getSharedLists().edit().clear().commit();
        LoginActivity fresh = launch(LoginActivity.class, new Intent());
        type(fresh, R.id.user_id, "student1");
        type(fresh, R.id.user_swd, "123456");
        click(fresh, R.id.login);
        waitForDialog("请设置医院地址");
    }

    private static android.content.SharedPreferences getSharedLists() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("baiyu", 0);
    }

    @Test
    public void rememberMeSignsInAtTheNextStartAndOnlyThen() {
        LoginActivity login = startWithHospital("示范医院");
        ((android.widget.CheckBox) login.findViewById(R.id.box)).setChecked(true);
        signIn(login, "student1", "123456");
        close(login);

        LoginActivity second = launch(LoginActivity.class, new Intent());
        // The remembered sign-in runs at launch with no typing: the screen finishes and starts the
        // home.
        waitFor("signing in by itself", second::isFinishing);
        next(second, MainFragmentActivity.class);

        LoginActivity third = launch(LoginActivity.class, new Intent());
        ((android.widget.CheckBox) third.findViewById(R.id.box)).setChecked(false);
        // The box is unchecked before the third start closes; the third start still signs in,
        // since that began at launch, and only its unchecked box must carry over to the fourth.
        close(third);
        waitFor("the third start's own sign-in", third::isFinishing);
        // Takes the home intent that the third start sent, so the null check on the fourth start
        // cannot see it.
        shadowOf(third).getNextStartedActivity();
        LoginActivity fourth = launch(LoginActivity.class, new Intent());
        settle(500);
        assertFalse(fourth.isFinishing());
        assertNull(shadowOf(fourth).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsItsDialogAndBackTwiceLeaves() {
        LoginActivity login = startWithHospital("示范医院");
        click(login, R.id.forgetpwd);
        waitForDialog("请尽快联系管理员为您重置密码");
        pressDialogButton("了解");
        assertTrue(dialogTexts().isEmpty());

        // The first back only warns; the second, right after it, finishes the screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
