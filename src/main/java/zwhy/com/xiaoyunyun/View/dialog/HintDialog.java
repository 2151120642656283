/*
 * General prompt dialog, 300 dp wide, with an optional logo, title and content and one of three
 * button layouts: a single button, a left/right pair, or three buttons. Each setBtn method stores
 * its callback, shows its own buttons and hides the other groups, so the last one called decides
 * the layout. All six buttons go through one onClick, which calls the matching callback if set and
 * then always dismisses.
 */
package zwhy.com.xiaoyunyun.View.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class HintDialog extends BaseDialog implements View.OnClickListener {

    TextView tv_title, tv_content;
    ImageView img_logo;
    Button btn_one, btn_two_left, btn_two_right, btn1, btn2, btn3;
    LinearLayout ll_bottom, ll_bottom2;

    /*listener*/
    private OnDialogListener_One listener_one;
    private OnDialogListener_Two listener_two;
    private OnDialogListener_ listener_;

    public HintDialog(Activity context) {
        super(context);
        // 300 dp is converted to pixels for the current screen density; the height wraps the
        // content.
        setContentView(R.layout.dialog_hint, ScreenUtils.dp2px(mActivity, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // findViewById also registers this dialog as the click handler of all six buttons.
        findViewById();
    }

    private void findViewById() {
        img_logo = (ImageView) findViewById(R.id.img_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        btn_one = (Button) findViewById(R.id.btn_one);

        btn_two_left = (Button) findViewById(R.id.btn_two_left);
        btn_two_right = (Button) findViewById(R.id.btn_two_right);

        btn1 = (Button) findViewById(R.id.btn_1);
        btn2 = (Button) findViewById(R.id.btn_2);
        btn3 = (Button) findViewById(R.id.btn_3);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);

        btn_one.setOnClickListener(this);
        btn_two_left.setOnClickListener(this);
        btn_two_right.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }


    public void setLogo(int resId) {
        // Each of these setters makes its view visible, so a view never set keeps the visibility
        // the layout gives it.
        img_logo.setVisibility(View.VISIBLE);
        img_logo.setImageResource(resId);
    }

    public void setTitle(String txt) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(txt);
    }

    public void setContent(String txt) {
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(txt);
    }

    public void setBtnOne(String btnText, OnDialogListener_One listener_one) {
        // Only this layout's callback is replaced; fields set by the other setBtn methods are left
        // as they are.
        this.listener_one = listener_one;

        // Both LinearLayout groups are hidden so that, among the buttons, only btn_one shows.
        ll_bottom.setVisibility(View.GONE);
        ll_bottom2.setVisibility(View.GONE);

        btn_one.setVisibility(View.VISIBLE);
        btn_one.setText(btnText);
    }

    public void setBtnTwo(String btnLeftText, String btnRightText, OnDialogListener_Two listener_two) {
        this.listener_two = listener_two;
        ll_bottom.setVisibility(View.VISIBLE);
        btn_one.setVisibility(View.GONE);
        ll_bottom2.setVisibility(View.GONE);

        btn_two_left.setText(btnLeftText);
        btn_two_right.setText(btnRightText);
    }

    public void setBtn_(String btn1Text, String btn2Text, String btn3Text, OnDialogListener_ listener_) {
        this.listener_ = listener_;
        ll_bottom2.setVisibility(View.VISIBLE);
        btn_one.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);

        btn1.setText(btn1Text);
        btn2.setText(btn2Text);
        btn3.setText(btn3Text);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; a callback left null means the click only closes the dialog.
        switch (view.getId()) {
            case R.id.btn_one:
                if (listener_one != null)
                    listener_one.onClick();
                break;
            case R.id.btn_two_left:
                if (listener_two != null)
                    listener_two.onLeftClick();
                break;
            case R.id.btn_two_right:
                if (listener_two != null)
                    listener_two.onRightClick();
                break;
            case R.id.btn_1:
                if (listener_ != null)
                    listener_.onClick1();
                break;
            case R.id.btn_2:
                if (listener_ != null)
                    listener_.onClick2();
                break;
            case R.id.btn_3:
                if (listener_ != null)
                    listener_.onClick3();
                break;
        }
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        dismiss();
    }

    /*interface*/
    public interface OnDialogListener_One {
        /**
         * Callback for the single-button layout set by setBtnOne.
         */
        void onClick();
    }

    public interface OnDialogListener_Two {
        /**
         * Left and right map to btn_two_left and btn_two_right, set by setBtnTwo.
         */
        void onLeftClick();

        void onRightClick();
    }

    public interface OnDialogListener_ {
        /**
         * Called for btn1, btn2 and btn3 in that order, set by setBtn_.
         */
        void onClick1();

        void onClick2();

        void onClick3();
    }
}
