/*
 * Lists people as rows of item_refstaff_list, showing full name, major, group, start date and a
 * Chinese label for their studentStatus code, and forwards taps to an optional listener.
 * onCreateViewHolder inflates a row and resolves its five TextViews. onBindViewHolder fills them
 * from the Bean_Osce at that position, with the major passed through CommonTools.ifNULL. Click
 * handling is typed by StationsNumListAdapter's listener interface, not by the interface nested at
 * the end of this class. The caller's list is used directly, so changes need an adapter
 * notification to appear.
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
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class RefStaffListAdapter extends RecyclerView.Adapter<RefStaffListAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;

    /**
     * Typed as StationsNumListAdapter.OnItemClickListener, so callers must supply that interface.
     * An implementation of this class's own nested OnItemClickListener cannot be passed to the
     * setter.
     */
    private StationsNumListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(StationsNumListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public RefStaffListAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_refstaff_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        // Positions come from getItemCount, which reads the same list, so they stay in range while
        // the list changes only with notification.
        Bean_Osce bo = mDatas.get(position);
        // Only five studentStatus codes are mapped. Any other value clears the status text.
        if ("in_check".equals(bo.studentStatus)){
            holder.studentStatus.setText("评卷中");
        }else if ("in_test".equals(bo.studentStatus)){
            holder.studentStatus.setText("在考");
        }else if ("waiting".equals(bo.studentStatus)){
            holder.studentStatus.setText("等待");
        }else if ("completed".equals(bo.studentStatus)){
            holder.studentStatus.setText("完成");
        }else if ("absent".equals(bo.studentStatus)){
            holder.studentStatus.setText("缺考");
        }else {
            holder.studentStatus.setText("");
        }
        holder.username.setText(bo.fullName);
        // The subject view is filled from bo.major by handing both the view and the value to
        // CommonTools.ifNULL instead of calling setText directly.
        CommonTools.ifNULL( holder.subjectName, bo.major);


        // Only the exact string "未分组" is replaced by "暂无". Any other group name is shown as given,
        // for example "A组" stays "A组".
        if ("未分组".equals(bo.groupName)){
            holder.groupName.setText("暂无");
        }else {
            holder.groupName.setText(bo.groupName);
        }
        holder.intime.setText(bo.startDate);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time together with the full list.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // false leaves the long press unconsumed, so a click may follow.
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
        private TextView username;
        private TextView studentStatus;
        private TextView subjectName;
        private TextView groupName;
        private TextView intime;

        public MyViewHolder(View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.username);
            // The status label is the view with id tuu.
            studentStatus = (TextView) itemView.findViewById(R.id.tuu);
            subjectName = (TextView) itemView.findViewById(R.id.subjectName);
            groupName = (TextView) itemView.findViewById(R.id.groupName);
            intime = (TextView) itemView.findViewById(R.id.intime);
        }
    }

    /**
     * This nested interface is not the type the setter accepts; see mOnItemClickListener.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }
}
