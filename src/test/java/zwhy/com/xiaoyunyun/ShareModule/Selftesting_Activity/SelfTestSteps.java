package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the self-test and mistake tests share: the way in from the home, list rows, paper pages. */
public abstract class SelfTestSteps extends AppTest {

    /** From the start to the screen behind this student home entry. */
    public <T extends Activity> T fromHome(String user, int entry, Class<T> cls) {
        MainFragmentActivity home = home(user);
        click(home, entry);
        return next(home, cls);
    }

    /** The screen {@code from} started last, kept with its controller (to come back to it later). */
    public static <T extends Activity> ActivityController<T> nextKept(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    public static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    public static boolean shows(View v, String text) {
        return texts(v).contains(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the list row that shows this text. */
    public static void tapRow(View root, String text) {
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** A private field of the screen (the popup it built, its loaded pickers). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The content of the popup the screen shows now. */
    public static View popup(Activity a) {
        PopupWindow w = field(a, "mPopupWindow");
        assertNotNull("no popup", w);
        return w.getContentView();
    }

    /** The page of the paper that shows this question. */
    public static View page(Activity paper, String question) {
        waitFor(question, () -> shows(paper, question));
        ViewGroup pager = (ViewGroup) paper.findViewById(R.id.vote_submit_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shows(pager.getChildAt(i), question)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + question);
    }

    /** The paper screen's own answer panel (the pages have panels with the same ids). */
    public static View answerPanel(Activity paper) {
        ViewGroup root = (ViewGroup) paper.findViewById(R.id.vote_submit_viewpager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.lin_answer) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no answer panel");
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
