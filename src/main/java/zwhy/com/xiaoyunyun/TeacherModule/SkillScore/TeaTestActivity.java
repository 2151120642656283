/*
 * Hosts three test lists (TeaOsceFragament, TeaOnlineTestFragament, TeaSkillTestFragment) as tabs
 * in one container, and lets the user filter the current tab by a date range. On creation,
 * Data.getMARK() picks the first tab. setSelect hides every fragment it holds, then adds the
 * chosen one or shows it again, and records its index in pageFragment. The filter icon opens a
 * popup whose two date labels open DatePickerDialogs through showDialog/onCreateDialog. Confirming
 * builds a "testTimeFrom=…&testTimeTo=…" string and posts it on EventBus in a UserEvent, tagged
 * with pageFragment, so the current tab is known.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.greenrobot.eventbus.EventBus;

import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TeaOnlineTestFragament;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TeaOsceFragament;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TeaSkillTestFragment;
import zwhy.com.xiaoyunyun.Tools.Data;

public class TeaTestActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout RelOsce;
    private RelativeLayout RelOnline;
    private RelativeLayout top;
    /**
     * Index last passed to setSelect (0, 1 or 2). It is null until onCreate calls setSelect, and
     * the popup's confirm handler reads it to set the event's choose value.
     */
    protected Integer pageFragment;

    private TextView Osce;
    private TextView OnlineTest;
    private TextView Skilltest;

    private ImageView shaixuan;
    /**
     * These stay null until first shown or found by tag, which is why hideFragment and setSelect
     * check them for null.
     */
    private TeaOsceFragament asceFragament;
    private TeaOnlineTestFragament teaOnlineTestFragament;
    private TeaSkillTestFragment teaSkillTestFragment;
    private ImageView osceing;
    private ImageView onlineimg;
    private ImageView skillimg;
    private View mGrayLayout;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_test);
        initView();
        initEvent();
        // Looks up fragments the FragmentManager restored after recreation. Without this,
        // setSelect would add a second instance under the same tag while the restored one stays
        // visible.
        FragmentManager fm = getSupportFragmentManager();
        asceFragament = (TeaOsceFragament) fm.findFragmentByTag("osce");
        teaOnlineTestFragament = (TeaOnlineTestFragament) fm.findFragmentByTag("online");
        teaSkillTestFragment = (TeaSkillTestFragment) fm.findFragmentByTag("skill");

        String mark = Data.getMARK();
        // Only the exact string "false" selects tab 0 and makes the two rows visible. Any other
        // value, including null, selects tab 2 and leaves the rows' visibility as it is.
        if ("false".equals(mark)) {
            RelOsce.setVisibility(View.VISIBLE);
            RelOnline.setVisibility(View.VISIBLE);
            setSelect(0);
        } else {
            setSelect(2);
        }
    }


    private void initEvent() {
        Osce.setOnClickListener(this);
        OnlineTest.setOnClickListener(this);
        Skilltest.setOnClickListener(this);
        shaixuan.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initView() {
        RelOsce = (RelativeLayout) findViewById(R.id.Rel_osce);
        RelOnline = (RelativeLayout) findViewById(R.id.Rel_online);
        top = (RelativeLayout) findViewById(R.id.top);

        Osce = (TextView) findViewById(R.id.osce);
        OnlineTest = (TextView) findViewById(R.id.Online_test);
        Skilltest = (TextView) findViewById(R.id.Skill_test);

        shaixuan = (ImageView) findViewById(R.id.shaixuan);

        osceing = (ImageView) findViewById(R.id.osceing);
        onlineimg = (ImageView) findViewById(R.id.onlineimg);
        skillimg = (ImageView) findViewById(R.id.skillimg);
        //毛玻璃背景
        mGrayLayout = findViewById(R.id.gray_layout);

        back = (ImageView) findViewById(R.id.back);
        Osce.requestFocus();

    }

    /**
     * The chosen fragment is created only on first use and added under its tag. Later calls just
     * show it, so its state is kept. For example, the first setSelect(1) hides the other fragments
     * and adds a new online fragment with tag "online". A later setSelect(1) only shows it. Any
     * index other than 0 to 2 commits a transaction that only hides fragments.
     */
    private void setSelect(int i) {
        pageFragment = i;
        resetImgs();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (asceFragament == null) {
                    asceFragament = new TeaOsceFragament();
                    transaction.add(R.id.test_layout, asceFragament, "osce");
                } else {
                    transaction.show(asceFragament);
                }
                osceing.setImageResource(R.drawable.witwin_osceimg_checked);
                Osce.setTextColor(getResources().getColor(R.color.text_color));
                break;
            case 1:
                if (teaOnlineTestFragament == null) {
                    teaOnlineTestFragament = new TeaOnlineTestFragament();
                    transaction.add(R.id.test_layout, teaOnlineTestFragament, "online");
                } else {
                    transaction.show(teaOnlineTestFragament);
                }
                OnlineTest.setTextColor(getResources().getColor(R.color.text_color));
                onlineimg.setImageResource(R.drawable.witwin_online_ckeked);
                break;
            case 2:
                if (teaSkillTestFragment == null) {
                    teaSkillTestFragment = new TeaSkillTestFragment();
                    transaction.add(R.id.test_layout, teaSkillTestFragment, "skill");
                } else {
                    transaction.show(teaSkillTestFragment);
                }
                Skilltest.setTextColor(getResources().getColor(R.color.text_color));
                skillimg.setImageResource(R.drawable.witwin_skill_checked);
                break;

            default:
                break;
        }
        // commit schedules the transaction on the main thread, so the change is not applied at
        // once.
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (asceFragament != null) {
            transaction.hide(asceFragament);
        }
        if (teaOnlineTestFragament != null) {
            transaction.hide(teaOnlineTestFragament);
        }
        if (teaSkillTestFragment != null) {
            transaction.hide(teaSkillTestFragment);
        }

    }

    @Override
    public void onClick(View v) {
        // setSelect resets every tab first, so each tab branch below only has to select its own tab.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // showPopupWindow must run first because it assigns mPopupWindow. On the first click
            // the field would otherwise be null. A new popup is built on each click and anchored
            // below the filter icon.
            case R.id.shaixuan:
                showPopupWindow();
                mPopupWindow.showAsDropDown(shaixuan);
                break;
            case R.id.osce:
                setSelect(0);
                break;
            case R.id.Online_test:
                setSelect(1);
                break;
            case R.id.Skill_test:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    /**
     * 界面按键点击事件，重置
     */
    private void resetImgs() {
        // Puts all three tabs back to the unchecked icon and text28_color, so setSelect only has
        // to highlight the chosen one.
        osceing.setImageResource(R.drawable.witwin_osceimg_unchecked);
        onlineimg.setImageResource(R.drawable.witwin_online_unckeked);
        skillimg.setImageResource(R.drawable.witwin_skill_unchecked);
        OnlineTest.setTextColor(getResources().getColor(R.color.text28_color));
        Osce.setTextColor(getResources().getColor(R.color.text28_color));
        Skilltest.setTextColor(getResources().getColor(R.color.text28_color));

    }

    /**
     * 改变按钮状态
     */

    private void changeButtonImage() {
        shaixuan.setSelected(false);
    }


    /**
     * Replaced on every showPopupWindow call. The confirm and cancel handlers read this field when
     * clicked, so they dismiss the popup that is currently open.
     */
    private PopupWindow mPopupWindow;

    private void showPopupWindow() {
        // popview wires the date labels and buttons into this content view before the window that
        // holds it is built.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        popview(contentView);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it. A background drawable is set so this also works on older Android versions.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, whether by a button, an outside tap or the back key. It hides
        // the gray overlay view.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                mGrayLayout.setVisibility(View.GONE);
            }
        });

    }

    int fromYDelta;
    private boolean isPopWindowShowing = false;

    TextView testTimeFrom, testTimeTo;
    /**
     * Dialog ids passed to showDialog and mapped to a picker in onCreateDialog.
     */
    final int DATE_DIALOG = 1;
    final int DATE_DIALOG2 = 2;
    /**
     * Picker dates, set to today each time popview runs and updated when a date is chosen. The
     * Activity creates a managed dialog once per id and reuses it, so these values only matter the
     * first time each picker opens.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mYear2;
    int mMonth2;
    int mDay2;
    /**
     * Null until the matching date is picked. popview does not reset them, so values from an
     * earlier popup remain.
     */
    protected String starttime;
    protected String endtime;

    private void popview(View contentView) {
        testTimeFrom = (TextView) contentView.findViewById(R.id.testTimeFrom);
        testTimeTo = (TextView) contentView.findViewById(R.id.testTimeTo);
        Button queding = (Button) contentView.findViewById(R.id.queding);
        Button quxiao = (Button) contentView.findViewById(R.id.quxiao);

        // Both pickers start on the current date.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        final Calendar ca2 = Calendar.getInstance();
        mYear2 = ca2.get(Calendar.YEAR);
        mMonth2 = ca2.get(Calendar.MONTH);
        mDay2 = ca2.get(Calendar.DAY_OF_MONTH);
        //显示日期
        testTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG);
            }
        });
        testTimeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG2);
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtTimeFrom = testTimeFrom.getText().toString();
                String txtTimeTo = testTimeTo.getText().toString();
                // Both times must be set, and both labels must differ from the texts "开始时间" and
                // "结束时间". Otherwise a time kept from an earlier popup would pass while the new
                // label still shows that text.
                if (starttime != null && endtime != null && !"开始时间".equals(txtTimeFrom) && !"结束时间".equals(txtTimeTo)) {
                    // The values are joined without encoding. For example, year y, month index 2
                    // and day d give "testTimeFrom=y/3/d/00:01".
                    String startParam = "testTimeFrom=" + starttime;
                    String endParam = "testTimeTo=" + endtime;
                    String siftings = startParam + "&" + endParam;

                    System.out.println("siftings ===" + siftings);
                    // pageFragment is unboxed here, and each branch differs only in setting choose
                    // to the current tab index. For an index outside 0 to 2, nothing is posted but
                    // the popup still closes.
                    if (pageFragment == 0) {
                        UserEvent event = new UserEvent();
                        event.setText(siftings);
                        event.setChoose(0);
                        EventBus.getDefault().post(event);
                    } else if (pageFragment == 1) {
                        UserEvent event = new UserEvent();
                        event.setText(siftings);
                        event.setChoose(1);
                        EventBus.getDefault().post(event);
                    } else if (pageFragment == 2) {
                        UserEvent event = new UserEvent();
                        event.setText(siftings);
                        event.setChoose(2);
                        EventBus.getDefault().post(event);
                    }
                    // Dismissal fires the OnDismissListener set in showPopupWindow.
                    mPopupWindow.dismiss();
                } else {
                    // Shows an alert with one button that only hides the alert, so the popup stays
                    // open and the user can finish picking dates.
                    LemonHello.getInformationHello("提示", "请选择开始和结束时间。").addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            view.hide();
                        }
                    })).show(TeaTestActivity.this);
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // For any id other than the two date ids, null is returned and no dialog is shown.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
            case DATE_DIALOG2:
                dialog = new DatePickerDialog(this, mdateListener2, mYear2, mMonth2, mDay2);
                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // DatePicker months are zero-based, so 1 is added for the label. Month index 0
            // displays as 1.
            testTimeFrom.setText(new StringBuffer().append(mYear).append("/").append(mMonth + 1).append("/")
                    .append(mDay));
            // The start is fixed at 00:01 and the end at 23:59 (set in the second listener), so
            // the range covers both chosen days. The time is joined to the date with "/".
            starttime = testTimeFrom.getText().toString() + "/00:01";
        }
    };
    private DatePickerDialog.OnDateSetListener mdateListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear2 = year;
            mMonth2 = monthOfYear;
            mDay2 = dayOfMonth;
            testTimeTo.setText(new StringBuffer().append(mYear2).append("/").append(mMonth2 + 1).append("/")
                    .append(mDay2));
            endtime = testTimeTo.getText().toString() + "/23:59";
        }
    };

}
