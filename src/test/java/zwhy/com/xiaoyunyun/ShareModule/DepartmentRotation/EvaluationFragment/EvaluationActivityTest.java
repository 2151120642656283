/*
 * Opens the student's evaluation from the home and checks that the pager's two pages, teaching and
 * department, switch with their buttons, the chosen button turning red and the other black.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.EvaluationFragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EvaluationActivityTest extends AppTest {

    @Test
    public void theStudentEvaluatesTheTeachingAndTheDepartment() {
        MainFragmentActivity home = home("student1");
        click(home, R.id.stu_evaluation);
        EvaluationActivity eva = next(home, EvaluationActivity.class);
        ViewPager pager = (ViewPager) eva.findViewById(R.id.myviewpager);
        assertTrue(texts(pager).contains("带教老师的教学态度"));
        assertEquals(Color.RED, ((Button) eva.findViewById(R.id.btn_first)).getCurrentTextColor());

        // The second button moves the pager to page 1, whose content is read from the pager's
        // second child view.
        click(eva, R.id.btn_second);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(pager.getChildAt(1)).contains("科室的教学安排"));
        assertEquals(Color.RED, ((Button) eva.findViewById(R.id.btn_second)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) eva.findViewById(R.id.btn_first)).getCurrentTextColor());
    }
}
