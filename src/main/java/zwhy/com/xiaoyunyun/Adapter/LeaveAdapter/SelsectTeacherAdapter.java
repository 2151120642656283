/*
 * Shows each Bean_Leave's fullName in an item_leave_teacher row. A tapped or long-pressed row is
 * reported to the OnItemClickListener set before binding, together with the position it was bound
 * at and the whole list.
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

/**
 * 选择老师列表：每行显示老师姓名
 */

public class SelsectTeacherAdapter extends RecyclerView.Adapter<SelsectTeacherAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so the row count and each bound name reflect the caller's list at that
     * moment.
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
    public SelsectTeacherAdapter(Context context, List<Bean_Leave> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_leave_teacher, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Leave bo = mDatas.get(position);
        // Only fullName is bound; a null name leaves the row empty.
        holder.name.setText(bo.fullName);

        // If no listener is set at bind time, this bind adds no handlers, so the listener has to
        // be set before rows are bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback reads the chosen teacher with data.get(position), using the
                    // position captured here.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false means the long press is not consumed.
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
        private TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The name view is found once per inflated row; its id is the same leave_item_teacher
            // id that LeaveHistoryAdapter uses for its teacher field.
            name = (TextView) itemView.findViewById(R.id.leave_item_teacher);
        }
    }
}
