/*
 * Hosts three schedule tabs as fragments in one container, plus a date-range filter popup that
 * broadcasts the chosen range. setSelect hides every fragment, then adds or shows the chosen one
 * under the tag "osce", "online" or "skill", and remembers its index in pageFragment. In the
 * popup, two date pickers opened through onCreateDialog fill starttime and endtime. The confirm
 * button joins the two into a query string and posts it in a UserEvent over EventBus, tagged with
 * the current tab index. onClick clears all tab highlights before any selection, so setSelect can
 * highlight just one.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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

/**
 * 考试日程Activity
 */

public class TestScheduleActivity extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout top;
    private ImageView back;
    private TextView Osce,OnlineTest,Skilltest,testTimeFrom,testTimeTo;
    private View mGrayLayout;

    /**
     * The three fragments are created lazily on first selection, or recovered by tag from the
     * FragmentManager, and are then kept and shown or hidden rather than replaced.
     */
    private OnlineTestFragament onlineTestFragament;
    private OsceFragament asceFragament;
    private SkillTestFragment skillTestFragment;

    private ImageView osceing,onlineimg,skillimg,shaixuan;
    private PopupWindow mPopupWindow;
    private boolean isPopWindowShowing = false;

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog to pick the start or end date
     * picker.
     */
    final int DATE_DIALOG = 1;
    final int DATE_DIALOG2 = 2;

    int fromYDelta;
    /**
     * Initial dates for the two pickers; popview resets both to today, and each picker's listener
     * overwrites its own set.
     */
    int mYear, mMonth, mDay;
    int mYear2, mMonth2, mDay2;
    /**
     * starttime and endtime hold "y/m/d/HH:MM" once a date is picked; siftings is the joined
     * filter string sent in the event.
     */
    protected String starttime, endtime,siftings;
    /**
     * Index of the visible tab (0 to 2), set by every setSelect call and read by the confirm
     * button to tag its event.
     */
    protected Integer pageFragment;

    /**
     * initView must come before initEvent, since listeners are attached to the views it binds;
     * setSelect(0) opens the first tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_schedule);
        initView();
        initEvent();
        setSelect(0);
    }

    private void initEvent() {
        Osce.setOnClickListener(this);
        OnlineTest.setOnClickListener(this);
        Skilltest.setOnClickListener(this);
        shaixuan.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initView() {
        top = (RelativeLayout) findViewById(R.id.top);
        Osce = (TextView) findViewById(R.id.osce);
        OnlineTest = (TextView) findViewById(R.id.Online_test);
        Skilltest = (TextView) findViewById(R.id.Skill_test);
        shaixuan = (ImageView) findViewById(R.id.shaixuan);

        osceing = (ImageView) findViewById(R.id.osceing);
        onlineimg = (ImageView) findViewById(R.id.onlineimg);
        skillimg = (ImageView) findViewById(R.id.skillimg);
        mGrayLayout = findViewById(R.id.gray_layout);

        back = (ImageView) findViewById(R.id.back);
        Osce.requestFocus();
    }

    /**
     * Switches the visible tab. For example, setSelect(1) hides any existing fragment, then either
     * adds a new OnlineTestFragament under "online" or shows the stored one, highlights its label
     * and icon, and records 1 in pageFragment.
     */
    private void setSelect(int i) {
        pageFragment = i;
        // 获取一个FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // 获取一个Fragment事物
        FragmentTransaction transaction = fm.beginTransaction();
        // After the activity is recreated, the FragmentManager can already hold these fragments
        // while the fields are null; finding them by tag keeps a second copy from being added.
        if (asceFragament == null) asceFragament = (OsceFragament) fm.findFragmentByTag("osce");
        if (onlineTestFragament == null) onlineTestFragament = (OnlineTestFragament) fm.findFragmentByTag("online");
        if (skillTestFragment == null) skillTestFragment = (SkillTestFragment) fm.findFragmentByTag("skill");
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction);

        // An index outside 0 to 2 still commits, leaving every fragment hidden and nothing
        // highlighted.
        switch (i) {
            case 0:
                if (asceFragament == null) {
                    asceFragament = new OsceFragament();
                    transaction.add(R.id.test_layout, asceFragament, "osce");
                } else {
                    transaction.show(asceFragament);
                }
                osceing.setImageResource(R.drawable.witwin_osceimg_checked);
                Osce.setTextColor(getResources().getColor(R.color.text_color));
                break;

            case 1:
                if (onlineTestFragament == null) {
                    onlineTestFragament = new OnlineTestFragament();
                    transaction.add(R.id.test_layout, onlineTestFragament, "online");
                } else {
                    transaction.show(onlineTestFragament);
                }
                OnlineTest.setTextColor(getResources().getColor(R.color.text_color));
                onlineimg.setImageResource(R.drawable.witwin_online_ckeked);
                break;

            case 2:
                if (skillTestFragment == null) {
                    skillTestFragment = new SkillTestFragment();
                    transaction.add(R.id.test_layout, skillTestFragment, "skill");
                } else {
                    transaction.show(skillTestFragment);
                }
                Skilltest.setTextColor(getResources().getColor(R.color.text_color));
                skillimg.setImageResource(R.drawable.witwin_skill_checked);
                break;

            default:
                break;
        }
        // 提交事务
        transaction.commit();
    }

    // 隐藏Fragment
    private void hideFragment(FragmentTransaction transaction) {
        if (asceFragament != null) {
            transaction.hide(asceFragament);
        }
        if (onlineTestFragament != null) {
            transaction.hide(onlineTestFragament);
        }
        if (skillTestFragment != null) {
            transaction.hide(skillTestFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first resets all three tab images and colours, including back clicks.
        // setSelect then highlights only the chosen tab, or the current one on a filter click.
        resetImgs();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // A new popup is built and anchored under the filter icon on each click, and the
            // current tab is highlighted again because resetImgs has just cleared it.
            case R.id.shaixuan:
                showPopupWindow();
                mPopupWindow.showAsDropDown(shaixuan);
                setSelect(pageFragment);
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
     * Returns all three tabs to their unselected icon and text colour; setSelect then marks one of
     * them.
     */
    private void resetImgs() {
        osceing.setImageResource(R.drawable.witwin_osceimg_unchecked);
        onlineimg.setImageResource(R.drawable.witwin_online_unckeked);
        skillimg.setImageResource(R.drawable.witwin_skill_unchecked);
        OnlineTest.setTextColor(getResources().getColor(R.color.text28_color));
        Osce.setTextColor(getResources().getColor(R.color.text28_color));
        Skilltest.setTextColor(getResources().getColor(R.color.text28_color));
    }

    private void changeButtonImage() {
        shaixuan.setSelected(false);
    }

    // 筛选弹出框
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_popupwindow, null);
        popview(contentView);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // 设置contentView以外的地方,同时设置了contentView的背景才有效
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, whether from confirm, cancel or an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                mGrayLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Binds the popup's widgets and resets both picker dates to today, so each newly built popup
     * starts from the current date.
     */
    private void popview(View contentView) {
        testTimeFrom = (TextView) contentView
                .findViewById(R.id.testTimeFrom);
        testTimeTo = (TextView) contentView
                .findViewById(R.id.testTimeTo);
        Button queding = (Button) contentView.findViewById(R.id.queding);
        Button quxiao = (Button) contentView.findViewById(R.id.quxiao);
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        Calendar ca2 = Calendar.getInstance();
        mYear2 = ca2.get(Calendar.YEAR);
        mMonth2 = ca2.get(Calendar.MONTH);
        mDay2 = ca2.get(Calendar.DAY_OF_MONTH);
        // showDialog is the activity-managed dialog API: the first call for an id goes through
        // onCreateDialog, and later calls reuse the dialog cached for that id.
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
        // The filter is sent only when both dates were picked and neither label still shows its
        // placeholder text; otherwise a warning dialog appears. In both cases the popup is
        // dismissed afterwards.
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String txtTimeFrom = TestScheduleActivity.this.testTimeFrom.getText().toString();
                String txtTimeTo = TestScheduleActivity.this.testTimeTo.getText().toString();
                if (starttime == null || endtime == null || "开始时间".equals(txtTimeFrom) || "结束时间".equals(txtTimeTo)) {
                    LemonHello.getWarningHello("警告", "请选择开始和结束时间，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            helloView.hide();
                        }
                    })).show(TestScheduleActivity.this);
                } else {
                    // The key prefixes are written back into the fields themselves. The result
                    // looks like "testTimeFrom=<y>/<m>/<d>/00:01&testTimeTo=<y>/<m>/<d>/23:59".
                    starttime = "testTimeFrom=" + starttime;
                    endtime = "testTimeTo=" + endtime;
                    siftings = starttime + "&" + endtime;
                    System.out.println("siftings ===" + siftings);
                    // The event's choose value equals the visible tab index, so a receiver can
                    // tell which tab the filter was meant for; an index outside 0 to 2 posts
                    // nothing.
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
                }
                // 点击之后取消筛选框,
                mPopupWindow.dismiss();

            }
        });
        // Cancel only closes the popup; any dates already picked stay in starttime and endtime.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * The picker's month is zero-based, so it is shown plus one (month index 0 is displayed as 1).
     * The start time gets "/00:01" appended, so the range begins at the start of the chosen day.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            testTimeFrom.setText(new StringBuffer().append(mYear).append("/")
                    .append((mMonth + 1)).append("/").append(mDay));
            starttime = testTimeFrom.getText().toString() + "/00:01";
        }
    };

    /**
     * Same as the start listener, but it appends "/23:59" so the range covers the whole end day.
     */
    private DatePickerDialog.OnDateSetListener mdateListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear2 = year;
            mMonth2 = monthOfYear;
            mDay2 = dayOfMonth;
            testTimeTo.setText(new StringBuffer().append(mYear2).append("/")
                    .append((mMonth2 + 1)).append("/").append(mDay2));
            endtime = testTimeTo.getText().toString() + "/23:59";
        }
    };

    /**
     * Called by the framework for showDialog; any id other than the two date ids returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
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
}
