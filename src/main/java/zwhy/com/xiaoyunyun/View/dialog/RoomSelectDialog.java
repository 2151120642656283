/*
 * Bottom-anchored, full-width dialog with a single non-looping wheel of strings that returns the
 * chosen index and text on confirm. initData must be given the list before the dialog is shown; it
 * configures the wheel and selects item 0. Both cancel and confirm notify the optional listener
 * and then dismiss.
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

import java.util.List;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class RoomSelectDialog extends BaseDialog implements View.OnClickListener {

    Activity activity;
    TextView tvTitle;
    LoopView loopView;
    TextView tvCancle;
    TextView tvSure;

    /**
     * -1 and "" stand for no selection; they remain if initData is never called or receives an
     * empty list, and sure then gets -1 and "".
     */
    int index = -1;
    String str = "";


    public RoomSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_room_select_list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCancle = (TextView) findViewById(R.id.tvCancle);
        tvSure = (TextView) findViewById(R.id.tvSure);
        loopView = (LoopView) findViewById(R.id.loopView);

        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);

    }

    public void initData(final List<String> data) {
        // The wheel takes two thirds of the screen width (width / 1.5); for example, 1080 px gives
        // 720.
        loopView.measuredWidth = (int) (ScreenUtils.getScreenWidth(activity) / 1.5);
        loopView.setTextSize(18);
        loopView.setCenterColor(Color.parseColor("#ffffff"));
        loopView.setNotLoop();
        loopView.setItems(data);
        loopView.setInitPosition(0);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                RoomSelectDialog.this.index = index;
                str=data.get(index);
            }
        });
        // Selects item 0 to match setInitPosition(0), so confirming without scrolling returns 0
        // and the first string.
        if(data.size()>0){
            index=0;
            str=data.get(0);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, either button only dismisses.
        if (l != null) {
            switch (v.getId()) {
                case R.id.tvCancle://取消
                    l.cancle();
                    break;
                case R.id.tvSure://确定
                    l.sure(index,str);
                    break;
            }
        }
        dismiss();
    }

    public interface OnRoomSelectDialogListener {
        void cancle();

        void sure(int index, String str);
    }

    OnRoomSelectDialogListener l;

    public void setOnRoomSelectDialogListener(OnRoomSelectDialogListener l) {
        this.l = l;

    }
}
