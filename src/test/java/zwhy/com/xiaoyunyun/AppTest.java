package zwhy.com.xiaoyunyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server on 127.0.0.1 (port 0), the program started at its
 * launcher, the hospital address set through LoginHelpActivity, sign-in, and waiting for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ORG = "witwin";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        host.AndroidUrls.install();
        server = new StubServer().start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts an activity as the app does: with the intent another screen sent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        CONTROLLERS.put(c.get(), c);
        return c.setup().get();
    }

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Takes a finished or left screen through pause, stop and destroy, as the system does. */
    public static void close(Activity a) {
        CONTROLLERS.remove(a).pause().stop().destroy();
    }

    /** The screen that {@code from} started last, started; fails when it started none or another one. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return launch(cls, i);
    }

    /** Waits (running the main looper) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while so that answers that may come are shown. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog on screen, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return new ArrayList<>();
        }
        return texts(d.getWindow().getDecorView());
    }

    /** Waits for a dialog that shows this text. */
    public static void waitForDialog(String text) {
        waitFor("dialog \"" + text + "\"", () -> dialogTexts().contains(text));
    }

    /** Presses the dialog's button with this text. */
    public static void pressDialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = find(d.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that shows this text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Types into an AutoCompleteNormalRow once its list has loaded, waits until the list is narrowed
     * to the names that start with the typed text and opens the drop-down; returns the drop-down.
     */
    public static android.widget.ListView dropDown(View row, String typed) {
        android.widget.AutoCompleteTextView t = (android.widget.AutoCompleteTextView) row.findViewById(R.id.txt_content_tv);
        waitFor("the list of " + row.getResources().getResourceEntryName(row.getId()), () -> t.getAdapter().getCount() > 0);
        t.setText(typed);
        waitFor("the names starting with " + typed, () -> {
            for (int i = 0; i < t.getAdapter().getCount(); i++) {
                if (!t.getAdapter().getItem(i).toString().startsWith(typed)) {
                    return false;
                }
            }
            return t.getAdapter().getCount() > 0;
        });
        t.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            return ((android.widget.ListPopupWindow) popup.get(t)).getListView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of the drop-down that shows this text. */
    public static void tap(android.widget.ListView dropDown, String item) {
        View row = find(dropDown, item);
        assertNotNull("no " + item + " in the drop-down", row);
        dropDown.performItemClick(row, dropDown.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup window shown last. */
    public static android.widget.PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a list's date filter (shaixuan), picks both dates (month 0-based, as the picker takes it) and confirms. */
    public static void dateFilter(Activity a, int y1, int m1, int d1, int y2, int m2, int d2) {
        click(a, R.id.shaixuan);
        View c = latestPopup().getContentView();
        pickDate(c.findViewById(R.id.testTimeFrom), y1, m1, d1);
        pickDate(c.findViewById(R.id.testTimeTo), y2, m2, d2);
        c.findViewById(R.id.queding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View field, int y, int m, int d) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the program's start ----

    /** Starts the launcher, sets the hospital address through LoginHelpActivity; returns the new LoginActivity. */
    public LoginActivity startWithHospital(String name) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        return setHospital(login, server.base() + "?organizationCode=" + ORG, name);
    }

    public static LoginActivity setHospital(LoginActivity login, String url, String name) {
        click(login, R.id.addip);
        zwhy.com.xiaoyunyun.Myapp.LoginHelpActivity help = next(login, zwhy.com.xiaoyunyun.Myapp.LoginHelpActivity.class);
        type(help, R.id.hospital_url, url);
        type(help, R.id.hospital_name, name);
        click(help, R.id.save);
        assertTrue(help.isFinishing());
        return next(help, LoginActivity.class);
    }

    /** Types the user and password, presses sign-in and returns the home it reaches. */
    public static MainFragmentActivity signIn(LoginActivity login, String user, String password) {
        type(login, R.id.user_id, user);
        type(login, R.id.user_swd, password);
        click(login, R.id.login);
        waitFor("sign-in", login::isFinishing);
        return next(login, MainFragmentActivity.class);
    }

    /** From the start to the home of this user. */
    public MainFragmentActivity home(String user) {
        return signIn(startWithHospital("示范医院"), user, "123456");
    }

    /** From the start to the teacher's home, then the screen its tile (TeaMainFragment) opens. */
    public <T extends Activity> T teacherTile(String user, int tile, Class<T> cls) {
        MainFragmentActivity home = home(user);
        click(home, tile);
        return next(home, cls);
    }
}
