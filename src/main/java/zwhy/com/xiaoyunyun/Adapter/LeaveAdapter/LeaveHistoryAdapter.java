/*
 * Lists a student's leave requests as item_leave_history rows showing type, status text, time
 * span, teacher and creation time. Each row also has withdraw and resubmit buttons, which stay
 * visible unless the request is approved. Withdraw hands the request id and row position to
 * LeaveHistory.getdelete; resubmit copies the request into a Bundle and starts LeaveActivity with
 * it. Row taps and long presses go separately to an optional OnItemClickListener.
 */
package zwhy.com.xiaoyunyun.Adapter.LeaveAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveActivity;
import zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveHistory;

/**
 * 学生请假历史
 * 待批和不同意的申请可以撤回（LeaveHistory.getdelete）或重新申请（带原申请打开LeaveActivity）
 */

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, read directly for the row count and for binding, and passed whole to
     * OnItemClick.
     */
    private List<Bean_Leave> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Leave> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public LeaveHistoryAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_leave_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Leave bo = mDatas.get(position);

        // The leave type code is turned into display text by LeaveHistory.getleaveType, and the
        // status by getStatus below.
        holder.leaveType.setText(LeaveHistory.getleaveType(bo.leaveType));
        holder.status.setText(getStatus(bo.approvalStatus));
        holder.time.setText(bo.leaveTimeStart + " - " + bo.leaveTimeEnd);
        holder.teacher.setText(bo.teachername);
        holder.createdTime.setText(bo.createdTime);

        // 已同意的申请不能再撤回或修改
        int visibility = "approved".equals(bo.approvalStatus) ? View.GONE : View.VISIBLE;
        // Any status other than exactly approved shows both buttons, including waiting, rejected,
        // unknown and null. Both visibilities are set on each bind, so a recycled row loses the
        // previous entry's state.
        holder.withdraw.setVisibility(visibility);
        holder.resubmit.setVisibility(visibility);
        // Button handlers are replaced on every bind, whether or not an item listener is set, so
        // each button always acts on the entry bound last.
        holder.withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤回
                LeaveHistory.getdelete(bo.leaveRequestId, position);
            }
        });
        holder.resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新申请：时间以毫秒字符串传递，假别传类型代码
                Bundle bundle = new Bundle();
                // The row displays leaveTimeStart and leaveTimeEnd, but the bundle carries
                // longTimeStart and longTimeEnd, converted with String.valueOf.
                bundle.putString("requestid", bo.leaveRequestId);
                bundle.putString("leaveTimeStart", String.valueOf(bo.longTimeStart));
                bundle.putString("leaveTimeEnd", String.valueOf(bo.longTimeEnd));
                bundle.putString("leaveType", bo.leaveType);
                bundle.putString("leaveReason", bo.leaveReason);
                bundle.putString("teachername", bo.teachername);
                bundle.putString("TeacherId", bo.TeacherId);
                // mcontext must be an Activity context, because no new-task flag is added and
                // starting an activity from a non-Activity context without that flag fails.
                Intent intent = new Intent(mcontext, LeaveActivity.class);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });

        // Row-level handlers are attached only when a listener is set at bind time.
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
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * 审批状态
     */
    static String getStatus(String approvalStatus) {
        // Maps server status codes to labels. For example, rejected gives 不同意, while null or any
        // other code gives an empty string; calling equals on the literal means a null status
        // never throws.
        if ("waiting_approval".equals(approvalStatus)) {
            return "待批";
        } else if ("approved".equals(approvalStatus)) {
            return "同意";
        } else if ("rejected".equals(approvalStatus)) {
            return "不同意";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView leaveType;
        private TextView status;
        private TextView time;
        private TextView teacher;
        private TextView createdTime;
        private Button withdraw;
        private Button resubmit;

        /**
         * All seven views are found once per inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            leaveType = (TextView) itemView.findViewById(R.id.leave_item_type);
            status = (TextView) itemView.findViewById(R.id.leave_item_status);
            time = (TextView) itemView.findViewById(R.id.leave_item_time);
            teacher = (TextView) itemView.findViewById(R.id.leave_item_teacher);
            createdTime = (TextView) itemView.findViewById(R.id.leave_item_created);
            withdraw = (Button) itemView.findViewById(R.id.leave_item_withdraw);
            resubmit = (Button) itemView.findViewById(R.id.leave_item_resubmit);
        }
    }
}
