/*
 * Lists a teacher's course schedules page by page from the server and lets the teacher move each
 * course through planning, released, started and completed. A toolbar popup switches the status
 * filter and the search box adds a course-name filter; both go through refreshDataOnNet, which
 * bumps mRequestId so that getDataOnNet drops responses to superseded requests. After a page
 * loads, setTitleText stores its status in mStatus and rebuilds mUrl, and later searches and
 * load-more build on those. Row buttons POST status changes, edit mode deletes planning courses,
 * and the QR icon opens a dialog whose image a Handler rebuilds every ten seconds.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.TeaScheduleDetails;
import zwhy.com.xiaoyunyun.TeacherModule.base.BaseRecyclerViewActivity2;
import zwhy.com.xiaoyunyun.Tools.CodeView;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * The base class supplies the list plumbing used here (mUrl, mStatus, pageStart, mDataList,
 * mAdapter, mRecyclerView, mToolbar). This subclass supplies the URL, the item parsing, the row
 * binding and the course actions.
 */
public class NewTeaScheduleActivity3 extends BaseRecyclerViewActivity2<Bean_class> {

    /**
     * Ids for the five status-filter rows. showPopupWindow passes them to EditPopRowDescription,
     * and its click listener switches on the clicked view's id to tell the rows apart.
     */
    private static final int TODAY = 100001;

    private static final int PLANNING = 100100;

    private static final int RELEASED = 101000;

    private static final int STARTED = 110000;

    private static final int COMPLETED = 100010;

    /**
     * Ids for the two rows of the toolbar edit menu, compared against the clicked view's id in
     * showEditWindow.
     */
    private static final int ADD_ITEM = 100011;

    private static final int REMOVE_ITEM = 100100;

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them and hands any
     * other code to the superclass.
     */
    public static final int FROM_THIS_TO_COURSE_DETAIL = 101;
    public static final int FROM_THIS_TO_ADD_COURSE = 111;

    private SearchView mSearchView;
    private PopupWindow mPopupWindow;

    /**
     * True while the list shows search results. onLoadMore reads it to decide whether later pages
     * repeat the courseName filter. A status change from the popup, an empty search box or a
     * pull-to-refresh clears it.
     */
    private boolean isInSearch = false;
    private int mRequestId;    // 每次刷新递增，旧请求的结果被忽略

    /**
     * Unfiltered base URL, captured once in initArguments. Every status filter is appended to this
     * rather than to mUrl, so filter parameters do not pile up across switches.
     */
    private String defaultUrl;
    /**
     * Progress dialog for a status-change POST. A new one is created for each request and
     * dismissed when that request finishes.
     */
    private Dialog mWaitDialog;
    /**
     * Delete progress dialog, created on the first delete and shown again on later ones.
     */
    private Dialog mDeleteDialog;

    /**
     * QR dialog state. showCodeDialog sets mBo to the course being shown, and the dialog's cancel
     * listener nulls mBo, the view and the handler, so the next showCodeDialog rebuilds them.
     */
    private CodeView mCodeView;
    private Bean_class mBo;
    private Handler mCodeHandler;
    /**
     * Edit menu, built on first use and reused afterwards.
     */
    private PopupWindow mEditWindow;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tea_schedule_3;
    }

    private String teacherId;//教师ID

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {

        // getBaseUrl embeds teacherId, so the id is loaded from local storage before the base
        // initialization runs.
        teacherId = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");

        super.initArguments(intent, savedInstanceState);

        // mUrl is read only after super.initArguments returns, which keeps the unfiltered URL as
        // the base for every filter.
        defaultUrl = mUrl;

    }

    @Override
    protected void initData() {
        // The first load shows released courses. Once that page arrives, setTitleText sets the
        // title to the released label and points mUrl at the released filter.
        super.initData();
        //获取数据

        refreshDataOnNet(defaultUrl + "&scheduleStatus=" + "released", "released");
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchView = (SearchView) findViewById(R.id.search_view);
        // The handler is created here on the main thread, so its delayed messages run there and
        // may update the QR view.
        mCodeHandler = new CodeHandler();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // A non-empty search box enters search mode with the current status filter plus the course
        // name. An empty box falls back to the plain status list.
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    // setTitleText rebuilds mUrl as defaultUrl plus a status filter, so courseName
                    // is added to a URL that never already holds one. Uri.encode percent-encodes
                    // the typed text so it cannot break the query string.
                    String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshDataOnNet(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshDataOnNet(mUrl, mStatus);
                }

            }

        });

        // Runs the same query as the search button on every text change, so each keystroke starts
        // a refresh. Because each refresh bumps mRequestId, only the response to the latest one
        // reaches the list.
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {

            @Override
            public void afterTextChanged(final Editable s) {

                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshDataOnNet(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshDataOnNet(mUrl, mStatus);
                }
            }
        });

        // Tapping the title opens the status filter. The window is kept so that a row click can
        // dismiss it.
        mToolbar.setMainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow = showPopupWindow();
            }
        });

        // In edit mode the right button reads "完成" and leaves edit mode. Otherwise it opens the
        // add/delete menu.
        mToolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInEdit) {
                    switchStatus();
                } else {
                    showEditWindow();
                }

            }
        });

        // The left button leaves edit mode first, and closes the screen only when edit mode is
        // off.
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInEdit) {
                    switchStatus();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected String getBaseUrl() {
        // Example: with teacherId 42 and pageSize 10 this gives
        // <ip>/witwin-ctts-web/courseSchedules?teacher=42&pageSize=10. Filters and pageStart are
        // appended to it with '&'.
        return myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules?teacher=" + teacherId + "&pageSize=" + pageSize;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Search mode is cleared after the base refresh. A later load-more then requests the
        // unfiltered status list even if the search box still has text.
        isInSearch = false;
    }

    @Override
    public void onLoadMore() {
        // pageStart is advanced before the request. getDataOnNet rolls it back if the page fails.
        // In search mode each further page repeats the courseName filter, so it matches the first
        // page.
        pageStart++;

        if (isInSearch) {
            String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
            getDataOnNet(url, mStatus);
        } else {
            getDataOnNet(mUrl, mStatus);
        }
    }

    @Override
    protected void refreshDataOnNet(String url, String status) {
        // Bumping the id before the base refresh makes every request still in flight stale. Their
        // results are then ignored in getDataOnNet.
        mRequestId++;
        super.refreshDataOnNet(url, status);
        mRecyclerView.scrollToTop();
    }

    @Override
    protected void getDataOnNet(final String url, final String requestStatus) {

        //加上分页参数
        String pageUrl = url + "&pageStart=" + pageStart;
        // Example: an mUrl ending in &scheduleStatus=started with pageStart 3 requests
        // ...&scheduleStatus=started&pageStart=3. The id and page are captured now so the
        // callbacks can tell whether the response is still wanted and which page to roll back.
        final int requestId = mRequestId, page = pageStart;
        // Parsed rows collect here on the callback thread. They are appended to mDataList only in
        // the UI runnable on SUCCESS, so a failed or stale request leaves the list unchanged.
        final List<Bean_class> pageList = new ArrayList<>();
        // One-element array, so the anonymous callback can store the server total for the UI
        // runnable to read.
        final int[] total = {0};

        MyOkHttpClient.builder()
                .get(pageUrl)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status,
                                                @Nullable String errorMessage) {

                        NewTeaScheduleActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh since this request was sent makes it stale. The
                                // response is then dropped without touching the list or the
                                // load-more indicator.
                                if (requestId != mRequestId) return;

                                mRecyclerView.setPullLoadMoreCompleted();

                                if (status == ResponseStatus.FAILURE) {
                                    // Restores the previous page so the next load-more asks for
                                    // the same page again. Example: page 3 fails, pageStart goes
                                    // back to 2, and the next onLoadMore requests 3. The first
                                    // page is left at 1.
                                    if (page > 1) pageStart = page - 1;
                                    LemonHello.getErrorHello("发生错误",
                                            "对不起，请检查网络连接或退出重试，谢谢。")
                                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide();
                                                }
                                            }))
                                            .show(NewTeaScheduleActivity3.this);
                                } else if (status == ResponseStatus.SUCCESS) {

                                    //处理UI
                                    setTotalNum(total[0]);
                                    // Appends the page, then records the filter through
                                    // setTitleText. Only requestStatus decides the new title and
                                    // mUrl; the url argument is not read there.
                                    mDataList.addAll(pageList);
                                    mAdapter.notifyDataSetChanged();
                                    checkLoadMoreEnable();
                                    setTitleText(url, requestStatus);
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String content) throws JSONException {

                        JSONObject responseBody = new JSONObject(content);

                        // optInt yields 0 when total is missing.
                        total[0] = responseBody.optInt("total");

                        JSONArray array = responseBody.optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            Long timeStart;
                            Long timeEnd;
                            Bean_class bean = new Bean_class();

                            // Fields read with getString or getLong are mandatory: a missing one
                            // throws JSONException out of onSuccess. The opt* fields fall back to
                            // "", false, 0 or, for credit, NaN.
                            bean.courseName = object.getString("courseName");
                            bean.teacherName = object.optString("teacherName");
                            bean.subjectId = object.optString("subjectId");
                            bean.courseCategoryId = object.optString("courseCategoryId");
                            bean.subjectName = object.optString("subjectName");
                            bean.scheduleType = object.getString("scheduleType");
                            bean.roomId = object.optString("classroomId");
                            bean.courseDescription = object.getString("courseDescription");
                            bean.classroomName = object.getString("classroomName");
                            bean.courseCategoryName = object.getString("courseCategoryName");
                            bean.scheduleStatus = object.getString("scheduleStatus");

                            timeStart = object.getLong("startTime");

                            timeEnd = object.getLong("endTime");

                            // Start and end are stored as display strings. createCodeMessage turns
                            // them back into numbers with transfoStringDate.
                            bean.courseStartTime = CommonTools.transfoLongDate(timeStart);
                            bean.courseEndTime = CommonTools.transfoLongDate(timeEnd);

                            bean.scheduleId = object.optString("scheduleId");
                            bean.courseId = object.optString("courseId");
                            bean.required = object.optBoolean("required");
                            bean.teacherId = object.optString("teacherId");
                            bean.capacity = object.optLong("capacity");
                            bean.live = object.optBoolean("live");

                            bean.credit = object.optDouble("credit");

                            // The registration window is read only for non-required courses.
                            // Required ones keep the bean's defaults.
                            if (!bean.required) {
                                bean.registerStartTime = object.optLong("registerStartTime");
                                bean.enrollEndTime = object.optString("registerEndTime");
                            }

                            pageList.add(bean);
                        }
                    }
                })
                .build();

    }


    /**
     * Maps a status key to the toolbar title and to the filter URL that later searches and
     * load-more reuse.
     */
    private void setTitleText(String url, String status) {

        this.mStatus = status;

        // mStatus is set above even when no case matches; in that case the title and mUrl stay as
        // they were.
        switch (status) {
            // The empty key is the upcoming view: courses starting from CommonTools.getZeroDate()
            // onward, with no status filter.
            case "":
                mToolbar.setMainTitle("课程安排▼");
                mUrl = defaultUrl + "&startTimeFrom=" + CommonTools.getZeroDate();
                break;
            case "planning":
                mToolbar.setMainTitle("计划中课程▼");
                mUrl = defaultUrl + "&scheduleStatus=planning";
                break;
            case "released":
                mToolbar.setMainTitle("已发布课程▼");
                mUrl = defaultUrl + "&scheduleStatus=released";
                break;
            case "started":
                mToolbar.setMainTitle("进行中课程▼");
                mUrl = defaultUrl + "&scheduleStatus=started";
                break;
            case "completed":
                mToolbar.setMainTitle("已结束课程▼");
                mUrl = defaultUrl + "&scheduleStatus=completed";
                break;
        }
    }

    private PopupWindow showPopupWindow() {


        // Each tap builds a new window. Row order here sets the on-screen order.
        List<EditPopRowDescription> list = new ArrayList<>();
        list.add(new EditPopRowDescription(TODAY, "今 后"));
        list.add(new EditPopRowDescription(PLANNING, "计划中"));
        list.add(new EditPopRowDescription(RELEASED, "已发布"));
        list.add(new EditPopRowDescription(STARTED, "上课中"));
        list.add(new EditPopRowDescription(COMPLETED, "已结束"));

        return EditPopupWindowTools.getPopupWindow(this, mToolbar.getMainTitleTextView(), list, -25, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each row leaves search mode and refreshes with its filter built on defaultUrl.
                // The title and mUrl change only once the first page of the new filter arrives.
                switch (v.getId()) {
                    case TODAY:
                        isInSearch = false;
                        refreshDataOnNet(defaultUrl + "&startTimeFrom=" + CommonTools.getZeroDate(), "");
                        dismissPopupWindow();
                        break;

                    case PLANNING:
                        isInSearch = false;
                        refreshDataOnNet(defaultUrl + "&scheduleStatus=planning", "planning");
                        dismissPopupWindow();
                        break;

                    case RELEASED:
                        isInSearch = false;
                        refreshDataOnNet(defaultUrl + "&scheduleStatus=released", "released");
                        dismissPopupWindow();
                        break;

                    case STARTED:
                        isInSearch = false;
                        refreshDataOnNet(defaultUrl + "&scheduleStatus=started", "started");
                        dismissPopupWindow();
                        break;

                    case COMPLETED:
                        isInSearch = false;
                        refreshDataOnNet(defaultUrl + "&scheduleStatus=completed", "completed");
                        dismissPopupWindow();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Edit (delete) mode. bind reads it to show the select box and disable the status button; the
     * toolbar buttons and back key leave it.
     */
    private boolean isInEdit = false;

    /**
     * On first use the menu is built, anchored to the toolbar's right view. Later taps show the
     * cached window again below the same anchor.
     */
    private void showEditWindow() {

        if (mEditWindow == null) {
            EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
            EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
            List<EditPopRowDescription> list = new ArrayList<>();
            list.add(addDescription);
            list.add(removeDescription);

            mEditWindow = EditPopupWindowTools.getPopupWindow(this, mToolbar.getRightView(), list, 90, 80, 0, -30, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ADD_ITEM) {
                        dismissEditPopupWindow();
                        // A RESULT_OK from the add screen triggers a full list refresh in
                        // onActivityResult.
                        startActivityForResult(new Intent(NewTeaScheduleActivity3.this, AddCourseActivity.class), FROM_THIS_TO_ADD_COURSE);
                    } else if (v.getId() == REMOVE_ITEM) {
                        dismissEditPopupWindow();
                        // "删 除" does not delete anything itself; it enters edit mode, where
                        // tapping a row starts a delete.
                        switchStatus();
                    }
                }
            });
        } else {
            mEditWindow.showAsDropDown(mToolbar.getRightView(), 0, -30);
        }
    }

    /**
     * Toggles edit mode and rebinds every row, so select boxes and button enabling follow the new
     * state. The right title swaps between "完成" and "编辑".
     */
    private void switchStatus() {

        if (!isInEdit) {
            mToolbar.setRightTitle("完成");
            isInEdit = true;
            mAdapter.notifyDataSetChanged();
        } else {
            isInEdit = false;
            mToolbar.setRightTitle("编辑");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void dismissEditPopupWindow() {
        if (mEditWindow != null && mEditWindow.isShowing()) {
            mEditWindow.dismiss();
        }
    }


    @Override
    protected BaseAdapter.BaseHolder<Bean_class> getViewHolder(View view) {

        return new NewTeaScheduleHolder(view);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_show_course;
    }


    /**
     * POSTs a status change for one course. The body handler copies the server's scheduleStatus
     * into the item, and onStateChanged shows the matching result. The content argument is the
     * text of the wait dialog.
     */
    private void postDataOnNet(String url, final Bean_class bo,
                               final int position, final String content) {
        MyOkHttpClient.builder()
                .post(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        showWaitDialog(content);
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable final String errorMessage) {
                        NewTeaScheduleActivity3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                DialogTools.dismissDialog(mWaitDialog);

                                // onStateChanged picks its message from the scheduleStatus that
                                // the body handler copied from the response.
                                if (status == ResponseStatus.SUCCESS) {
                                    onStateChanged(bo, position);

                                } else if (status == ResponseStatus.FAILURE) {
                                    Toast.makeText(NewTeaScheduleActivity3.this, "操作失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                } else if (status == ResponseStatus.SUCCESS_FAILURE) {
                                    // Two server error codes get an explanatory dialog, and
                                    // confirming it rebinds the rows. Other SUCCESS_FAILURE codes
                                    // show nothing.
                                    if (errorMessage.equals("invalid_course_schedule_status")) {
                                        DialogTools.showAlertDialogWithOne(mContext, "操作失败，课程状态已更改", false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }

                                    if (errorMessage.equals("inactive_teaching_record")) {
                                        DialogTools.showAlertDialogWithOne(mContext, "操作失败，教师身份才能进行此操作", false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String content) throws JSONException {
                        JSONObject object = new JSONObject(content);
                        // optString gives "" when the field is missing. onStateChanged logs that
                        // as an unrecognised status.
                        bo.scheduleStatus = object.optString("scheduleStatus");
                    }
                }).build();
    }

    /**
     * Rebinds the changed row with the item as payload and tells the user the outcome. Example:
     * after a POST to .../start returns "started", the row shows "正在上课" with a "结束课程" button and a
     * toast confirms the start.
     */
    public void onStateChanged(final Bean_class bo, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String courseStatus = bo.scheduleStatus;

                if ("started".equals(courseStatus)) {
                    bo.scheduleStatus = "started";
                    mAdapter.notifyItemChanged(position, bo);
                    Toast.makeText(NewTeaScheduleActivity3.this, "已开始课程", Toast.LENGTH_SHORT).show();
                } else if ("completed".equals(courseStatus)) {

                    bo.scheduleStatus = "completed";
                    mAdapter.notifyItemChanged(position, bo);
                    Toast.makeText(NewTeaScheduleActivity3.this, "已结束课程，请等待学生评价", Toast.LENGTH_SHORT).show();
                } else if ("released".equals(courseStatus)) {

                    bo.scheduleStatus = "released";
                    mAdapter.notifyItemChanged(position, bo);


                    LemonHello.getSuccessHello("发布成功",
                            "课程发布成功")
                            .setContentFontSize(14)
                            .addAction(new LemonHelloAction("我知道啦", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            }))
                            .show(NewTeaScheduleActivity3.this);

                } else {
                    Log.e("test", "状态错误。。当前状态" + courseStatus + "............");
                }

            }
        });

    }

    /**
     * While a code is on screen (mBo set), this rebuilds the image every 10 s (10 * 1000 = 10,000
     * ms). Each rebuild carries a fresh createTime. Clearing mBo, or the screen finishing or being
     * destroyed, ends the cycle at the next message.
     */
    private class CodeHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (mBo != null && !isFinishing() && !isDestroyed()) {

                mCodeView.setImage(createCodeMessage());
                sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

    /**
     * The dialog is kept so that postDataOnNet's finish handler can dismiss it.
     */
    private void showWaitDialog(String content) {

        mWaitDialog = DialogTools.showProgressDialog(this, content, false);
    }

    /**
     * Binds one course row. Each listener captures that row's item and position at bind time.
     */
    private class NewTeaScheduleHolder extends BaseAdapter.BaseHolder<Bean_class> {

        TextView courseName;
        TextView classroomName;
        TextView startTime;
        TextView scheduleStatus;
        ImageView codeImage;
        TextView buttonCourseStatus;
        ImageView mSelectBox;

        public NewTeaScheduleHolder(View itemView) {
            super(itemView);

            courseName = (TextView) itemView.findViewById(R.id.course_name);
            classroomName = (TextView) itemView.findViewById(R.id.txt_course_place);
            startTime = (TextView) itemView.findViewById(R.id.txt_course_time);
            scheduleStatus = (TextView) itemView.findViewById(R.id.txt_course_state);
            buttonCourseStatus = (TextView) itemView.findViewById(R.id.bt_course_state);
            codeImage = (ImageView) itemView.findViewById(R.id.code);
            mSelectBox = (ImageView) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {
            // The item is fetched from mDataList on every bind, so a rebind after a status change
            // shows the updated fields.
            final Bean_class bo = mDataList.get(position);

            courseName.setText(bo.courseName);
            classroomName.setText(bo.classroomName);
            startTime.setText(bo.courseStartTime);

            // In edit mode the select box shows and the status button is disabled, so a tap on the
            // row, not the button, decides what happens.
            mSelectBox.setVisibility(isInEdit ? View.VISIBLE : View.GONE);
            buttonCourseStatus.setEnabled(!isInEdit);

            // Status decides both the label and the next action offered: completed → view,
            // released → start class, started → end class, planning → publish.
            if ("completed".equals(bo.scheduleStatus)) {
                scheduleStatus.setText("完成");
                buttonCourseStatus.setText("查看");
            } else if ("released".equals(bo.scheduleStatus)) {
                scheduleStatus.setText("已发布");
                buttonCourseStatus.setText("开始上课");
            } else if ("started".equals(bo.scheduleStatus)) {
                scheduleStatus.setText("正在上课");
                buttonCourseStatus.setText("结束课程");
            } else if ("planning".equals(bo.scheduleStatus)) {
                scheduleStatus.setText("计划中");
                buttonCourseStatus.setText("发布");
            }

            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showCodeDialog(bo);

                }
            });

            // The QR icon is hidden only for planning courses; every other status shows it.
            if ("planning".equals(bo.scheduleStatus)) {
                codeImage.setVisibility(View.GONE);
            } else {
                codeImage.setVisibility(View.VISIBLE);
            }


            // In edit mode a tap tries to delete the course. It must belong to this teacher and
            // still be planning, and only then is a confirmation shown. Outside edit mode a tap
            // opens the details screen.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInEdit) {
                        // teacherId + "" turns a null id into the text "null" before comparing.
                        if (!TextUtils.equals(mUserId, bo.teacherId + "")) {
                            DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "您不是该课程创建者，不能删除该课程");
                        } else if (!TextUtils.equals(bo.scheduleStatus, "planning")) {
                            DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "课程已发布，不能删除");
                        } else {
                            DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "确定删除该课程吗?", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        deleteCourse(position);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        startCourseDetailActivity(bo, position);
                    }
                }
            });

            // 长按：该课程课前习题的答题统计
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startActivity(new Intent(NewTeaScheduleActivity3.this, AnswerStatistics.class).putExtra("courseId", bo.scheduleId));
                    return true;
                }
            });

            // Completed courses open details for anyone. Any other status change is limited to the
            // course's own teacher, then confirmed, then POSTed to the endpoint for the next
            // state.
            buttonCourseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("completed".equals(bo.scheduleStatus)) {
                        startCourseDetailActivity(bo, position);
                    } else if (!TextUtils.equals(bo.teacherId, mUserId)) {
                        DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "您不是该课程的创建者，不能修改该课程状态");
                    } else if ("released".equals(bo.scheduleStatus)) {
                        DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "开始上课", "是否确认开始上课?", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    // Example: scheduleId 7 posts to
                                    // <ip>/witwin-ctts-web/courseSchedules/7/start. The complete
                                    // and release URLs below differ only in the last segment.
                                    String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + bo.scheduleId + "/start";
                                    postDataOnNet(url, bo, position, "正在开始课程...");
                                }
                            }
                        });

                    } else if ("started".equals(bo.scheduleStatus)) {
                        DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "结束课程", "是否确认结束课程?", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + bo.scheduleId + "/complete";
                                    postDataOnNet(url, bo, position, "正在结束课程...");
                                }
                            }
                        });
                    } else if ("planning".equals(bo.scheduleStatus)) {
                        DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "发布确认", "发布后，学员可查看该课程，且课程信息将不能再修改，是否确认发布？", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + bo.scheduleId + "/release";
                                    postDataOnNet(url, bo, position, "正在发布课程...");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * mBo must be set before createCodeMessage, which reads every field from it. The view and
     * handler are created again when needed, because cancelling the dialog nulls both.
     */
    private void showCodeDialog(final Bean_class bo) {

        mBo = bo;
        if (mCodeView == null) {
            mCodeView = new CodeView(NewTeaScheduleActivity3.this, R.style.loading_dialog_style);
        }

        if (mCodeHandler == null) {
            mCodeHandler = new CodeHandler();
        }

        mCodeView.setImage(createCodeMessage());
        mCodeView.setCanceledOnTouchOutside(true);
        // A cancel, by back or by a touch outside, stops the refresh cycle. It removes the pending
        // message and clears mBo, so CodeHandler would also stop at its guard.
        mCodeView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBo = null;
                mCodeHandler.removeCallbacksAndMessages(null);
                mCodeHandler = null;
                mCodeView = null;
            }
        });
        mCodeView.show();
        // The first automatic rebuild comes ten seconds after opening; the image shown at once was
        // built just above.
        mCodeHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    /**
     * Builds the QR payload as JSON from mBo and encodes it as a square image with the app logo in
     * the middle.
     */
    private Bitmap createCodeMessage() {

        JSONObject object = new JSONObject();
        try {
            object.put("attendanceItem", "COURSE");
            object.put("itemId", mBo.scheduleId);
            object.put("itemName", mBo.courseName);
            object.put("roomId", Integer.valueOf(mBo.roomId));
            object.put("roomName", mBo.classroomName);
            object.put("dapartmentId", "");
            object.put("startTime", CommonTools.transfoStringDate(mBo.courseStartTime));
            object.put("endTime", CommonTools.transfoStringDate(mBo.courseEndTime));
            object.put("createTime", System.currentTimeMillis());
        } catch (JSONException e) {
            // On a JSONException the fields already put are still encoded.
            e.printStackTrace();
        }

        Log.e("test", object.toString() + "....................................");

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        // Side length is the screen width less 100 dp. Example: 1080 px wide at density 3 gives
        // 1080 − 300 = 780 px.
        return CodeUtils.createImage("" + object.toString(),
                ScreenUtils.getDesiredWidth(NewTeaScheduleActivity3.this) - ScreenUtils.dp2px(NewTeaScheduleActivity3.this, 100),
                ScreenUtils.getDesiredWidth(NewTeaScheduleActivity3.this) - ScreenUtils.dp2px(NewTeaScheduleActivity3.this, 100), logo);
    }

    /**
     * DELETEs /courseSchedules/{scheduleId} for the row at position and removes the row on
     * SUCCESS.
     */
    private void deleteCourse(final int position) {

        final Bean_class course = mDataList.get(position);
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + course.scheduleId;

        MyOkHttpClient.builder()
                .delete(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        showDeleteDialog();
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogTools.dismissDialog(mDeleteDialog);
                                if (status == ResponseStatus.SUCCESS) {
                                    mDataList.remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    // Rows after the removed one shift up, so they are rebound to
                                    // refresh the positions their listeners captured. Example:
                                    // removing index 2 of 5 leaves size 4, giving range (2, 2).
                                    mAdapter.notifyItemRangeChanged(position, mDataList.size() - position);
                                    DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "课程删除成功");
                                } else if (status == ResponseStatus.FAILURE) {
                                    DialogTools.showAlertDialog(NewTeaScheduleActivity3.this, "课程删除失败，请检查网络");
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    // The response body is not used; the outcome comes from the status callback.
                    @Override
                    public void onSuccess(String content) throws JSONException {

                    }
                })
                .build();

    }

    /**
     * The position travels with the item so the details screen can hand it back, and
     * onActivityResult then updates the right row.
     */
    private void startCourseDetailActivity(final Bean_class bo, final int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Bean_class", bo);
        bundle.putInt("position", position);

        Intent intent = new Intent(NewTeaScheduleActivity3.this, TeaScheduleDetails.class);
        intent.putExtra("bundle", bundle);

        startActivityForResult(intent, FROM_THIS_TO_COURSE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case FROM_THIS_TO_COURSE_DETAIL:
                if (resultCode == RESULT_OK) {
                    String courseStatus = data.getStringExtra("status");
                    // -1 marks a missing position; the list is then left as it is.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        Bean_class bo = mDataList.get(position);
                        bo.scheduleStatus = courseStatus;
                        mAdapter.notifyItemChanged(position, bo);
                    }
                }
                break;
            case FROM_THIS_TO_ADD_COURSE:
                if (resultCode == RESULT_OK) {
                    // A course was added, so the whole list is reloaded.
                    mRecyclerView.refresh();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // Back leaves edit mode before it can leave the screen.
        if (isInEdit) {
            switchStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The delete dialog is created once and shown again on later deletes; deleteCourse's finish
     * handler dismisses it.
     */
    private void showDeleteDialog() {

        if (mDeleteDialog == null) {
            mDeleteDialog = DialogTools.showProgressDialog(this, "正在删除...", false);
        } else {
            mDeleteDialog.show();
        }
    }
}
