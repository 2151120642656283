/*
 * Binds a list of course schedules into rows that show course name, type, classroom, start time
 * and status, and turns each row's state button into a registration action. The constructor reads
 * the stored token and student id once, and every registration request reuses them. Each row's
 * status and its required flag decide the button's text and whether it is enabled. A successful
 * registration sets required to true and rebinds the row. Row click and long click go to an
 * optional listener, which only reaches rows bound after setOnItemClickListener is called.
 */
package zwhy.com.xiaoyunyun.Adapter.CourseAdapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private AppCompatActivity mActivity;
    private List<Bean_class> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private MyApp myApp;
    /**
     * Read once in the constructor, so a value saved to local storage later is not seen by this
     * adapter instance.
     */
    private String MYCTTS_Token ;
    private String studentID ;
    public ScheduleAdapter(AppCompatActivity activity, List<Bean_class> datas) {
        this.mActivity = activity;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mActivity);
        // Gives access to the server base address that the registration URL is built from.
        myApp = (MyApp) mActivity.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(activity, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(activity, "CTTS-Studentid");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_class, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        final Bean_class bo = mDatas.get(position);
        holder.courseName.setText(bo.courseName);
        // Maps the three known scheduleType codes to their display labels.
        if("classroom_course".equals(bo.scheduleType)){
            holder.scheduleType.setText("理论课程");
        }else if("online_course".equals(bo.scheduleType)){
            holder.scheduleType.setText("网络课程");
        }else if("operating_course".equals(bo.scheduleType)) {
            holder.scheduleType.setText("实训课程");
        }
        holder.classroomName.setText(bo.classroomName);
        holder.startTime.setText(bo.courseStartTime);
        // Status and required together pick the button. Completed rows are enabled, and show a
        // label only when required is true. Released rows are enabled only while required is
        // false. Started and planning rows are always disabled. For example, a released row with
        // required=false shows the sign-up label and can be tapped; once registered it rebinds
        // with the registered label and is disabled.
        if("completed".equals(bo.scheduleStatus)){
            holder.scheduleStatus.setText("已结束");
            if (bo.required) {
                holder.mState.setText("评价");
            }else{
                holder.mState.setText("");
            }
            holder.mState.setEnabled(true);
        }else if("released".equals(bo.scheduleStatus)){
            holder.scheduleStatus.setText("已发布");
            if (bo.required) {
                holder.mState.setText("已报名");
                holder.mState.setEnabled(false);
            }else{
                holder.mState.setText("报名");
                holder.mState.setEnabled(true);
            }
        }else if("started".equals(bo.scheduleStatus)){
            holder.scheduleStatus.setText("正在上课");
            if (bo.required) {
                holder.mState.setText("已报名");
            }else{
                holder.mState.setText("未报名");
            }
            holder.mState.setEnabled(false);
        }else if("planning".equals(bo.scheduleStatus)){
            holder.scheduleStatus.setText("计划中");
            holder.mState.setEnabled(false);
            holder.mState.setText("未开始");
        }
        // Click handlers are attached only when a listener exists at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
        // Attached on every bind, and the status is checked at tap time. Only the released branch
        // sends a request, so taps in other states do nothing here.
        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("released".equals(bo.scheduleStatus)){
                    // Register the current student for this released schedule
                    String registUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/"+bo.scheduleId+"/registeredStudents/" + studentID;
                    Log.e("test", "registUrl:" + registUrl);
                    // Sends the stored token with the request. All UI work inside these callbacks
                    // is posted through runOnUiThread.
                    MyHttpUtils.post(registUrl, MYCTTS_Token, new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure shows a toast and the row keeps its state.
                            e.printStackTrace();
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mActivity, "报名失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once, so it is kept as a string before
                            // parsing.
                            String json = response.body().string();
                            try {
                                JSONObject object = new JSONObject(json);
                                // optString returns an empty string for a missing key. A reply
                                // without responseStatus therefore takes the failure branch, and a
                                // missing errorCode appends nothing to the toast.
                                String responseStatus = object.optString("responseStatus");
                                final String errorCode = object.optString("errorCode");
                                if ("succeed".equals(responseStatus)) {
                                    mActivity.runOnUiThread(new Runnable(){
                                        public void run() {
                                            Toast.makeText(mActivity, "报名成功，请等待课程开始", Toast.LENGTH_SHORT).show();
                                            // Marking the bean registered and then calling
                                            // notifyItemChanged rebinds this row. onBindViewHolder
                                            // then takes the released and required branch, which
                                            // disables the button. The bo payload is not read,
                                            // because only the two-argument onBindViewHolder is
                                            // overridden.
                                            bo.required = true;
                                            notifyItemChanged(position, bo);
                                        }
                                    });
                                }else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(mActivity, "报名失败" + errorCode, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if ("completed".equals(bo.scheduleStatus)){

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Looks up the six row views once per inflated row, so binding only sets their text and state.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView courseName;
        TextView scheduleType;
        TextView classroomName;
        TextView startTime;
        TextView scheduleStatus;
        TextView mState;
        public MyViewHolder(View itemView) {
            super(itemView);
            courseName = (TextView) itemView.findViewById(R.id.courseName);
            scheduleType = (TextView) itemView.findViewById(R.id.scheduleType);
            classroomName = (TextView) itemView.findViewById(R.id.classroomName);
            startTime = (TextView) itemView.findViewById(R.id.startTime);
            scheduleStatus = (TextView) itemView.findViewById(R.id.scheduleStatus);
            mState=(TextView)itemView.findViewById(R.id.bt_course_state);
        }
    }
    /**
     * OnItemClick receives the whole backing list, so the caller can index it with the position.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_class> date);
        void OnItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
