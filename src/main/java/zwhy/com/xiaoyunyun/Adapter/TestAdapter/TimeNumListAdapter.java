/*
 * Lists exam time blocks, each row showing a start and an end time from one Bean_Osce, both passed
 * through CommonTools.transfoLongDate before display. Rows are display only, and the adapter
 * offers no click listener.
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

/**
 * 时间段列表：每行显示开始时间和结束时间（毫秒转为日期文字）
 */
public class TimeNumListAdapter extends RecyclerView.Adapter<TimeNumListAdapter.MyViewHolder> {

    private Context mcontext;
    /**
     * The caller's list, read on every bind; getItemCount follows its size.
     */
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;

    public TimeNumListAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.exam_item_time_block, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Bean_Osce bo = mDatas.get(position);
        // The raw startTime and endTime values go through the same formatter, so both ends of a
        // block use one text format.
        holder.startTime.setText(CommonTools.transfoLongDate(bo.startTime));//开始时间
        holder.endTime.setText(CommonTools.transfoLongDate(bo.endTime));//结束时间
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView startTime;
        TextView endTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            startTime = (TextView) itemView.findViewById(R.id.exam_start_time);
            endTime = (TextView) itemView.findViewById(R.id.exam_end_time);
        }
    }
}
