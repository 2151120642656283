/*
 * Shows Bean_Osce tests as rows of item_osce_onlien3 with name, time, category, subject and a
 * Chinese label for an uppercase status code, and forwards taps to an optional listener.
 * onCreateViewHolder inflates a row and resolves five TextViews. onBindViewHolder reads the item
 * at the position and fills them, handing category and subject to CommonTools.ifNULL. The caller's
 * list is used directly, so changes need an adapter notification to appear.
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

public class SkillTestAdapter extends RecyclerView.Adapter<SkillTestAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    /**
     * Declared but not assigned in this class, so it holds null.
     */
    private List<Bean_Osce>  originalList;

    private LayoutInflater mInflater;

    /**
     * Null until setOnItemClickListener runs. Rows bound before that get no handlers.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public SkillTestAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_osce_onlien3, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        Bean_Osce bo = mDatas.get(position);
        holder.testName.setText(bo.testName);
        // Unlike OsceAdapter, testTime is set without filtering, so a literal "null" string
        // appears as text.
        holder.testTime.setText(bo.testTime);

        // Category and subject are passed with their target views to CommonTools.ifNULL rather
        // than set directly.
        CommonTools.ifNULL(holder.categoryName ,bo.categoryName);

        CommonTools.ifNULL(holder.subjectName,bo.subjectName);

        // The codes are uppercase and compared case-sensitively. An unmatched or null status
        // clears the label.
        if ("STARTED".equals(bo.testStatus)){
            holder.testStatus.setText("开始考试");
        }else if ("COMPLETED".equals(bo.testStatus)){
            holder.testStatus.setText("考试结束");
        }else if ("PREORDERED".equals(bo.testStatus)){
            holder.testStatus.setText("已排考");
        }else if ("RELEASED".equals(bo.testStatus)){
            holder.testStatus.setText("已发布");
        }else {
            holder.testStatus.setText("");
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time and sent with the full list.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // Returning false leaves the long press unconsumed, so the click handler may
                    // also run.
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
     * Caches the five TextViews of a row. Their ids must exist in item_osce_onlien3.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView testName;
        private TextView categoryName;
        private TextView subjectName;
        TextView testStatus;
        TextView testTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            testName = (TextView) itemView.findViewById(R.id.test_name);
            testStatus = (TextView) itemView.findViewById(R.id.testStatus);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            subjectName = (TextView) itemView.findViewById(R.id.subjectName);
            testTime = (TextView) itemView.findViewById(R.id.test_time);
        }
    }

    /**
     * Implementers receive the row view and bind-time position. Only the click callback also gets
     * the list.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }
}
