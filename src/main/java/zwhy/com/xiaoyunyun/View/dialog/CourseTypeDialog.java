/*
 * Centered dialog with two non-looping wheels, one for enrollment state and one for course type,
 * that reports both choices through OnListener on confirm. The constructor inflates the layout,
 * looks up the views, fills and styles the wheels, and only then attaches listeners. Wheel
 * callbacks keep the current text and index in fields, which confirm passes on before closing.
 */
package zwhy.com.xiaoyunyun.View.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvivel.chenming.wheelview.view.LoopView;
import com.pelvivel.chenming.wheelview.view.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class CourseTypeDialog extends BaseDialog {
    private LoopView time_loop1, time_loop2;

    private List<String> data_loop1 = new ArrayList<>();
    private List<String> data_loop2 = new ArrayList<>();

    private TextView btn_cancle, btn_confirm;
    private OnListener listener;

    /**
     * These defaults equal entry 0 of each list filled in initData, which matches the wheels'
     * start position 0, so confirming without scrolling reports these strings with index 0.
     */
    private String state = "已报名", courseType = "全部课程";
    private int stateIndex = 0, courseTypeIndex = 0;

    public CourseTypeDialog(Activity context) {
        super(context);

        setContentView(R.layout.dialog_coursetype, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setGravity(Gravity.CENTER);
        // findViewById must run before initData and setListener, because both use the view fields
        // it assigns.
        findViewById();
        initData(context);
        setListener();
    }

    private void setListener() {
        time_loop1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index is a position in data_loop1; for example, 2 selects the third state
                // string.
                state = data_loop1.get(index);
                stateIndex = index;
            }
        });

        time_loop2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                courseType = data_loop2.get(index);
                courseTypeIndex = index;
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the choice is dropped, but the dialog still closes.
                if (listener != null) {
                    listener.onResult(state, courseType, stateIndex, courseTypeIndex);
                }
                dismiss();
            }
        });
    }

    private void initData(Activity context) {
        data_loop1.add("已报名");
        data_loop1.add("未报名");
        data_loop1.add("已完成");
        data_loop1.add("未完成");
        data_loop2.add("全部课程");
        data_loop2.add("理论课程");
        data_loop2.add("实训课程");
        data_loop2.add("网络课程");
        data_loop2.add("病例讨论");
        data_loop2.add("教学查房");

        // Each wheel gets 40% of the screen width (width / 2.5); for example, 1080 px gives 432.
        time_loop1.measuredWidth = (int) (ScreenUtils.getScreenWidth(context) / 2.5);
        time_loop1.setTextSize(18);
        time_loop1.setCenterColor(Color.parseColor("#ffffff"));
        time_loop1.setItems(data_loop1);
        time_loop1.setNotLoop();
        // Start position 0 agrees with the default state and index fields.
        time_loop1.setInitPosition(0);

        time_loop2.measuredWidth = (int) (ScreenUtils.getScreenWidth(context) / 2.5);
        time_loop2.setTextSize(18);
        time_loop2.setNotLoop();
        time_loop2.setCenterColor(Color.parseColor("#ffffff"));
        time_loop2.setItems(data_loop2);
        time_loop2.setInitPosition(0);
    }

    private void findViewById() {
        time_loop1 = (LoopView) findViewById(R.id.time_loop1);
        time_loop2 = (LoopView) findViewById(R.id.time_loop2);
        btn_cancle = (TextView) findViewById(R.id.tv_cancel_);
        btn_confirm = (TextView) findViewById(R.id.tv_confirm_);
    }

    /*interface*/
    public interface OnListener {
        void onResult(String state, String courseType, int stateIndex, int courseTypeIndex);
    }
    /**
     * Overloads the private no-argument setListener(); this public one only stores the callback
     * that the confirm button uses.
     */
    public void setListener(OnListener listener) {
        this.listener = listener;
    }
}
