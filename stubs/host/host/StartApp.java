/*
 * The host's part of the start (see Start): the app under Robolectric, driven as a user would.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        LoginActivity login = AppTest.launch(LoginActivity.class, new Intent());
        login = AppTest.setHospital(login, System.getProperty("start.url"), System.getProperty("start.hospital"));
        System.out.println("[" + login.getClass().getSimpleName() + "] " + AppTest.text(login, R.id.yiyuan));
        AppTest.type(login, R.id.user_id, System.getProperty("start.user"));
        AppTest.type(login, R.id.user_swd, System.getProperty("start.password"));
        AppTest.click(login, R.id.login);
        final LoginActivity signingIn = login;
        long end = System.currentTimeMillis() + 15000;
        while (!signingIn.isFinishing() && AppTest.dialogTexts().isEmpty() && System.currentTimeMillis() < end) {
            AppTest.settle(50);
        }
        Activity shown = login;
        if (login.isFinishing()) {
            Intent next = shadowOf(login).getNextStartedActivity();
            try {
                shown = AppTest.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            AppTest.settle(1500);
        }
        List<String> dialog = AppTest.dialogTexts();
        System.out.println("[" + shown.getClass().getSimpleName() + "] " + AppTest.texts(shown.getWindow().getDecorView()));
        if (!dialog.isEmpty()) {
            System.out.println("[dialog] " + dialog);
        }
    }
}
