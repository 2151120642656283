/*
 * Lists Bean_Osce tests as rows of item_osce_stu_onlien2, showing name, duration, status, time and
 * room, and reports row taps to an optional listener. onCreateViewHolder inflates a row and
 * resolves its six TextViews once. onBindViewHolder reads the item at the position and turns its
 * testStatus code into a Chinese label. It also blanks time and room when they are missing. The
 * list is the caller's own object, so updates to it show only after the RecyclerView is notified.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;

public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;

    /**
     * Null until setOnItemClickListener is called. Only rows bound after that call get click and
     * long-click handlers.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public OnlineAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_osce_stu_onlien2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        holder.itemView.setLayoutParams(lp);
        Bean_Osce bo = mDatas.get(position);
        holder.testName.setText(bo.testName);
        holder.testDuration.setText(bo.testDuration);
        String testStatus = bo.testStatus;
        String studentStatus = bo.studentStatus;
        // The student status view is hidden on every bind, so no row shows it.
        holder.studentStatus.setVisibility( View.GONE);
        // testStatus is matched case-sensitively against five lowercase codes. Anything else,
        // including null, falls to the last label. For example, uppercase "STARTED" ends up in the
        // else branch.
        if ("started".equals(testStatus)) {
            holder.testStatus.setText("正在考试");
        } else if ("released".equals(testStatus)) {
            holder.testStatus.setText("已发布");
        } else if ("planning".equals(testStatus)) {
            holder.testStatus.setText("计划中");
        } else if ("marked".equals(testStatus)) {
            holder.testStatus.setText("评卷中");
        } else if ("completed".equals(testStatus)) {
            holder.testStatus.setText("完成");
        }else {
            holder.testStatus.setText("等待复核");
        }
        // A real null and the literal string "null" both show as empty text. The else branch
        // matters because recycled rows would otherwise keep the previous item's time.
        if (bo.testTime !=null&&!"null".equals(bo.testTime)){
            holder.testTime.setText(bo.testTime);
        } else {
            holder.testTime.setText("");
        }
        // Same rule for the room name: null or "null" clears the view, so stale text from a reused
        // row is overwritten.
        if (bo.testRoomName !=null&&!"null".equals(bo.testRoomName)){
            holder.testRoomName.setText(bo.testRoomName);
        } else {
            holder.testRoomName.setText("");
        }



        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position fixed when this row was bound, together with the full
                    // list.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // false leaves the long press unconsumed, so a click can still follow on
                    // release.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's six views. Each id must be present in the inflated layout, or the matching
     * field is null and binding to it throws.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView testName;
        TextView studentStatus;
        TextView testStatus;
        TextView testRoomName;
        TextView testTime;
        TextView testDuration;
        public MyViewHolder(View itemView) {
            super(itemView);
            testName = (TextView) itemView.findViewById(R.id.test_name);
            testRoomName = (TextView) itemView.findViewById(R.id.testRoomName);
            testDuration = (TextView) itemView.findViewById(R.id.testDuration);
            testTime = (TextView) itemView.findViewById(R.id.test_time);
            studentStatus = (TextView) itemView.findViewById(R.id.studentStatus);
            testStatus = (TextView) itemView.findViewById(R.id.testStatus);
        }
    }

    /**
     * Click callbacks get the row view, its bind-time position and the list. Long-click callbacks
     * get only the view and the position.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }
}
