/*
 * Binds a list of leave requests to rows that show the applicant, leave type, approval status and
 * time span, for the teacher's view. The adapter keeps the caller's list and reads it on every
 * bind, so the caller edits that list and then notifies the adapter to refresh rows. Leave type
 * and approval status codes are turned into display text by static helpers on LeaveTeaHistory and
 * LeaveHistoryAdapter. Taps and long presses go to one optional listener.
 */
package zwhy.com.xiaoyunyun.Adapter.LeaveAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Leave_Activity.LeaveTeaHistory;

/**
 * 老师端请假列表：申请人、假别、时间、审批状态
 */

public class TeaLeaveHistoryAdapter extends RecyclerView.Adapter<TeaLeaveHistoryAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Leave> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    /**
     * Set this before rows are bound. onBindViewHolder checks the listener only at bind time, so
     * rows bound while it was null get no handlers until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the whole backing list with the bind-time position, so the caller finds the
         * tapped request as data.get(position).
         */
        void OnItemClick(View view, int position, List<Bean_Leave> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public TeaLeaveHistoryAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_leave_tea_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Leave bo = mDatas.get(position);

        holder.student.setText(bo.leavestudent);
        holder.leaveType.setText(LeaveTeaHistory.getleaveType(bo.leaveType));
        holder.status.setText(LeaveHistoryAdapter.getStatus(bo.approvalStatus));
        // Joins start and end with a spaced dash, so 08:00 and 12:00 show as 08:00 - 12:00, and a
        // null end reads as the word null.
        holder.time.setText(bo.leaveTimeStart + " - " + bo.leaveTimeEnd);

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
                    // Returning false leaves the long press unconsumed, so the tap handler can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView student;
        private TextView leaveType;
        private TextView status;
        private TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);
            student = (TextView) itemView.findViewById(R.id.leave_item_student);
            leaveType = (TextView) itemView.findViewById(R.id.leave_item_type);
            status = (TextView) itemView.findViewById(R.id.leave_item_status);
            time = (TextView) itemView.findViewById(R.id.leave_item_time);
        }
    }
}
