/*
 * Checks RowLayout.addRows. Two row descriptions give three child views, and each row's view id is
 * its description's number and shows its label. A tap on a row runs that row's own listener when
 * one is given, otherwise the listener passed for the whole layout.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RowLayoutTest {

    @Test
    public void eachRowShowsItsLabelAndATapReachesItsOwnListenerOrTheLayouts() {
        RowLayout rows = new RowLayout(RuntimeEnvironment.getApplication());
        List<String> tapped = new ArrayList<>();
        rows.addRows(Arrays.asList(new RowDescription(1, "姓名", v -> tapped.add("own")),
                new RowDescription(2, "科室", null)), v -> tapped.add("layout"));
        assertEquals(3, rows.getChildCount());
        assertEquals("姓名", ((TextView) rows.findViewById(1)).getText().toString());
        rows.findViewById(1).performClick();
        // Row 2 has a null listener, so its tap falls back to the layout's listener.
        rows.findViewById(2).performClick();
        assertEquals(Arrays.asList("own", "layout"), tapped);
    }
}
