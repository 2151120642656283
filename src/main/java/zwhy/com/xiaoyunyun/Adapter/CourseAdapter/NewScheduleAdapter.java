/*
 * Binds a list of Bean_class course schedules into rows of item_show_course and drives each
 * schedule through its states from the row's action button. Depending on the current
 * scheduleStatus, the button opens the detail screen or, after a confirmation dialog, POSTs a
 * release, start or complete request. It then hands the status returned by the server to the
 * registered OnStateChagedListener on the UI thread, leaving the list data itself untouched.
 * Tapping a row's code image opens one shared CodeView dialog showing a QR code built from that
 * row's data. CodeHandler then rebuilds the code every ten seconds until the dialog is cancelled.
 * The fields mBo, mCodeView and mHandler belong to the adapter, not a holder, so only one code
 * dialog is tracked at a time.
 */
package zwhy.com.xiaoyunyun.Adapter.CourseAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.TeaScheduleDetails;
import zwhy.com.xiaoyunyun.Tools.CodeView;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class NewScheduleAdapter extends BaseAdapter<Bean_class>  {

    /**
     * Optional; when it is null at bind time, bind installs no click or long-click listener on the
     * row's itemView.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the new status after a successful server call; if none is set, the result is
     * dropped inside stateChanged.
     */
    private OnStateChagedListener mListener;

    /**
     * Used for dialogs, runOnUiThread, starting the detail screen, and its finishing or destroyed
     * state ends the QR refresh loop.
     */
    private Activity mActivity;

    /**
     * Supplies the server base address through getnetworkIp for every status request.
     */
    private MyApp myApp;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it; it is set to null on dialog cancel and recreated on the next open.
     */
    private CodeHandler mHandler;

    /**
     * Created lazily on the first code tap and shared by all rows until a cancel sets it back to
     * null.
     */
    private CodeView mCodeView;

    /**
     * Schedule whose code is on screen; createCodeMessage reads it, and a non-null value keeps
     * CodeHandler refreshing.
     */
    private Bean_class mBo;
    public NewScheduleAdapter(AppCompatActivity activity, List<Bean_class> dataList) {
        super(dataList);
        mActivity = activity;
        // The application context must be a MyApp, otherwise this cast throws ClassCastException.
        myApp = (MyApp) this.mActivity.getApplicationContext();
        mHandler = new CodeHandler();
    }

    /**
     * Must be called before rows bind, because bind only checks for the listener when it binds a
     * row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_show_course, parent, false);
        return new MyCourseHolder(v);
    }

    class MyCourseHolder extends BaseHolder{
        TextView courseName;
        TextView classroomName;
        TextView startTime;
        TextView scheduleStatus;
        TextView buttonCourseStatus;
        ImageView codeImage;
        ImageView mSelectBox;

        public MyCourseHolder(View itemView) {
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
        public void bind(final int position) {
            // The listeners below capture bo and position, and they read bo.scheduleStatus when
            // clicked, not when bound.
            final Bean_class bo = mDataList.get(position);
            final String scheduleId = bo.scheduleId;
            final String token = CommonTools.loadDataFromLocalXML(NewScheduleAdapter.this.mActivity,"CTTS-Token");
            // A missing token is only logged with a stack trace; binding continues.
            if (token == null){
                try {
                    throw  new Exception("read token failed........................");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            courseName.setText(bo.courseName);
            classroomName.setText(bo.classroomName);
            startTime.setText(bo.courseStartTime);
            /*跳转到课程详细信息*/
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   startCourseDetailActivity(bo,position);
                }
            });
            this.setCodeImage(bo);
            // Only "planning" hides the code; every other status, including unrecognised ones,
            // shows it.
            if ("planning".equals(bo.scheduleStatus)){
                codeImage.setVisibility(View.GONE);
            }else{
                codeImage.setVisibility(View.VISIBLE);
            }

            // The action is chosen from the same four statuses as the labels set further down, so
            // the button does what its text says while bo is unchanged.
            buttonCourseStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("completed".equals(bo.scheduleStatus)){
                        startCourseDetailActivity(bo,position);
                    }else if ("released".equals(bo.scheduleStatus)){
                        DialogTools.showAlertDialog(mActivity, "开始上课", "是否确认开始上课?", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends a request; clickable(false)
                                // disables the button and row until a network callback re-enables
                                // them.
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    clickable(false);
                                    String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/"+scheduleId+"/start";
                                    MyHttpUtils.post(url, token, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // okhttp3 callbacks arrive on a background thread, so
                                            // the toast is posted to the UI thread.
                                            e.printStackTrace();
                                            clickable(true);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NewScheduleAdapter.this.mActivity, "开始课程失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // The body is read before re-enabling, and clickable
                                            // itself posts the view change to the UI thread.
                                            String json = response.body().string();
                                            clickable(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                JSONObject body = jsonObject.optJSONObject("responseBody");
                                                // A reply without responseBody ends here silently;
                                                // otherwise optString yields "" when scheduleStatus
                                                // is absent, and that value is still passed on.
                                                if (body == null){
                                                    return;
                                                }
                                                final String courseStatus = body.optString("scheduleStatus");
                                                stateChanged(courseStatus, position);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }else if ("started".equals(bo.scheduleStatus)){
                        DialogTools.showAlertDialog(mActivity, "结束课程", "是否确认结束课程?", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    clickable(false);
                                    // Same flow as starting, against the complete endpoint.
                                    String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/"+scheduleId+"/complete";
                                    MyHttpUtils.post(url, token, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            e.printStackTrace();
                                            clickable(true);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NewScheduleAdapter.this.mActivity, "结束课程失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            Log.e("test","结束课程。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。");
                                            String json = response.body().string();
                                            clickable(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                JSONObject body = jsonObject.optJSONObject("responseBody");
                                                if (body == null){
                                                    return;
                                                }
                                                final String courseStatus = body.optString("scheduleStatus");
                                                stateChanged(courseStatus, position);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }else if ("planning".equals(bo.scheduleStatus)){
                        DialogTools.showAlertDialog(mActivity, "发布确认", "发布后，学员可查看该课程，且课程信息将不能再修改，是否确认发布？",true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE){
                                    clickable(false);
                                    // Same flow against the release endpoint, but the reply is
                                    // only used when responseStatus equals "succeed".
                                    String url = myApp.getnetworkIp()+"/witwin-ctts-web/courseSchedules/"+scheduleId+"/release";
                                    MyHttpUtils.post(url, token, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            e.printStackTrace();
                                            clickable(true);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NewScheduleAdapter.this.mActivity, "课程发布失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String json= response.body().string();
                                            Log.e("test",json);
                                            clickable(true);
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                String responseStatus = jsonObject.optString("responseStatus");
                                                if ("succeed".equals(responseStatus)){
                                                    JSONObject body = jsonObject.optJSONObject("responseBody");
                                                    final String courseStatus = body.optString("scheduleStatus");
                                                    stateChanged(courseStatus, position);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });

            // Statuses outside these four leave both texts as they were.
            if ("completed".equals(bo.scheduleStatus)){
                scheduleStatus.setText("完成");
                buttonCourseStatus.setText("查看");
            }else if ("released".equals(bo.scheduleStatus)){
                scheduleStatus.setText("已发布");
                buttonCourseStatus.setText("开始上课");
            }else if ("started".equals(bo.scheduleStatus)){
                scheduleStatus.setText("正在上课");
                buttonCourseStatus.setText("结束课程");
            }else if ("planning".equals(bo.scheduleStatus)){
                scheduleStatus.setText("计划中");
                buttonCourseStatus.setText("发布");
            }

            // Both handlers pass the position captured at this bind together with the item read
            // from mDataList at click time.
            if (mOnItemClickListener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.OnItemClick(itemView,position,mDataList.get(position));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.OnItemLongClick(itemView,position,mDataList.get(position));
                        // Returning false leaves the long press unconsumed, so other handling may
                        // still run.
                        return false;
                    }
                });
            }

        }

        /**
         * 设置点击的Clickable
         * @param cilckable
         */
        private void clickable(final boolean cilckable){
            // Callers include network callbacks, so the view update is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buttonCourseStatus.setClickable(cilckable);
                    rootView.setClickable(cilckable);
                }
            });
        }

        /**
         * Hands a new status to the listener on the UI thread; the requests answer on a network thread.
         */
        private void stateChanged(final String courseStatus, final int position){
            // Both network callback paths reach this method.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null){
                        mListener.onStateChanged(courseStatus,position);
                    }
                }
            });
        }

        /**
         * 设置二维码
         * @param bo
         */
        private void setCodeImage(final Bean_class bo){
            // The listener is attached on every bind; whether it can be reached depends on the
            // visibility set in bind.
            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    this.showCodeDialog(bo);
                }

                private void showCodeDialog(Bean_class bo) {
                    // Storing the row's data in the shared field lets createCodeMessage and
                    // CodeHandler rebuild the same row's code later.
                    mBo = bo;
                    if (mCodeView == null){
                        mCodeView = new CodeView(mActivity, R.style.loading_dialog_style);
                    }
                    // A previous cancel set the handler to null, so it is recreated here before
                    // scheduling.
                    if (mHandler == null){
                        mHandler = new CodeHandler();
                    }
                    Bitmap bitmap = createCodeMessage();
                    mCodeView.setImage(bitmap);
                    mCodeView.setCanceledOnTouchOutside(true);
                    // Cancelling clears mBo and every pending message, which ends the refresh loop
                    // and lets the next tap build a fresh dialog and handler.
                    mCodeView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mBo = null;
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler = null;
                            mCodeView = null;
                        }
                    });
                    mCodeView.show();
                    // The first redraw comes after 10 × 1000 = 10000 ms; CodeHandler schedules
                    // each later one.
                    mHandler.sendEmptyMessageDelayed(0,10*1000);
                }
            });
        }
    }

    /*生成二维码*/
    private Bitmap createCodeMessage() {
        // Builds the JSON payload encoded in the QR code from mBo; because createTime is the
        // current time in milliseconds, each call yields a different code.
        JSONObject object = new JSONObject();
        try {
            /*考勤项目名 COURSE 课程*/
            object.put("attendanceItem", "COURSE");
            /*课程ID*/
            object.put("itemId",mBo.scheduleId);
            object.put("itemName",mBo.courseName);
            // roomId must parse as an integer; otherwise Integer.valueOf throws
            // NumberFormatException, which the JSONException catch below does not handle.
            object.put("roomId",Integer.valueOf(mBo.roomId));
            object.put("roomName",mBo.classroomName);
            /*部门ID*/
            object.put("dapartmentId","");
            /*考勤开始时间*/
            object.put("startTime", CommonTools.transfoStringDate(mBo.courseStartTime));
            /*考勤结束时间*/
            object.put("endTime",CommonTools.transfoStringDate(mBo.courseEndTime));
            /*当前时间存毫秒*/
            object.put("createTime",System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload text is logged on each build.
        Log.e("test",object.toString()+"....................................");
        Bitmap logo = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_logo);
        // The code is square with side equal to the desired width minus 100 dp; for example a
        // width of 1080 and dp2px(100) of 300 give a 780 by 780 bitmap with the logo drawn in.
        return CodeUtils.createImage(""+object.toString(), ScreenUtils.getDesiredWidth(mActivity)-ScreenUtils.dp2px(mActivity,100), ScreenUtils.getDesiredWidth(mActivity)-ScreenUtils.dp2px(mActivity,100), logo);
    }

    /**
     * 之后跳转到详细信息界面
     */
    private void startCourseDetailActivity(Bean_class bo,int position){
        // The detail screen gets the whole Bean_class under "Bean_class" and its list index under
        // "position", wrapped in a bundle stored as the "bundle" extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Bean_class", bo);
        bundle.putInt("position",position);
        Intent intent = new Intent(mActivity, TeaScheduleDetails.class);
        intent.putExtra("bundle", bundle);
        // Request code 101 lets the activity recognise this screen's result in onActivityResult.
        mActivity.startActivityForResult(intent, 101);
    }

    /**
     * 设置监听接口
     * @param listener
     */
    public void setStateChangeListener(OnStateChagedListener listener){
        // Set before any status request completes, or that request's result is lost.
        this.mListener = listener;
    }

    /**
     * 定义回调接口
     */
    public interface OnStateChagedListener{
        /**
         * newStatus is the scheduleStatus string from the server reply, and position is the row
         * index captured at bind.
         */
        public void onStateChanged(String newStatus, int position);
    }

    /**
     * Both methods are called from bind's row listeners, and only when a listener is set.
     */
    public interface OnItemClickListener{
        public void OnItemClick(View view,int position,Bean_class data);
        public void OnItemLongClick(View view,int position,Bean_class data);
    }

    /**
     * Keeps redrawing the open QR dialog every ten seconds. It stops once cancelling clears mBo
     * and removes pending messages, or once the activity is finishing or destroyed.
     */
    private class CodeHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The checks stop the loop without rescheduling; they cover cancel clearing mBo and
            // the activity going away while messages are pending.
            if (mBo != null && !mActivity.isFinishing() && !mActivity.isDestroyed()){

                Bitmap bitmap = createCodeMessage();

                // mCodeView is still set here because cancel clears it together with mBo, which
                // the check above excludes.
                mCodeView.setImage(bitmap);

                // Each pass schedules the next, so the loop runs as long as the checks pass.
                this.sendEmptyMessageDelayed(0,10*1000);
            }
        }
    }

}
