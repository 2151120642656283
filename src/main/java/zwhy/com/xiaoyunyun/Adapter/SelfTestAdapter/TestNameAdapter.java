/*
 * Lists exam papers, one row per Bean_Osce in the list given to the constructor, showing paper
 * name, subject, category, total score and the score obtained. Subject and category arriving as
 * the literal text "null" are shown blank. Taps and long presses on a row go to the
 * OnItemClickListener, but only when it was set before that row was bound.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;

/**
 * 考场名称列表
 */

public class TestNameAdapter extends RecyclerView.Adapter<TestNameAdapter.MyViewHolder> {
    //声明相关变量
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Osce> mDatas;
    //构造方法，参数不是必须的，可以自己传入需要的参数
    public TestNameAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }
    public interface OnItemClickListener {
        //单击
        void OnItemClick(View view, int position, List<Bean_Osce> datas);
        //长按
        void OnItemLongClick(View view, int position);
    }
    /**
     * Read at bind time, so a listener set after rows are bound reaches those rows only once they
     * are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    //创建viewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定项目中要显示的布局
        View view = mInflater.inflate(R.layout.item_selftestname, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        // The adapter position indexes mDatas directly, so the list order is the display order.
        Bean_Osce bo = mDatas.get(position);
        holder.paperName.setText(bo.paperName);
        // The literal text "null" is blanked, while any other value, including an empty string, is
        // shown as is.
        if ("null".equals(bo.subjectName)){
            holder.subjectName.setText("");
        }else {
            holder.subjectName.setText(bo.subjectName);
        }
        if ("null".equals(bo.categoryName)){
            holder.categoryName.setText("");
        }else {
            holder.categoryName.setText(bo.categoryName);
        }
        // The two score fields are converted with String.valueOf, so numeric values display as
        // their plain text form.
        holder.totalScore.setText(String.valueOf(bo.totalScore));
        holder.totalScoreValue.setText(String.valueOf(bo.totalScoreValue));

        // Click handlers are attached only when a listener exists; otherwise the row gets no new
        // handlers.
        if(mOnItemClickListener!=null){
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound, together with the
                    // whole list, so the receiver can look up the item.
                    mOnItemClickListener.OnItemClick(holder.itemView, position,mDatas);
                }
            });
            //长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the framework can still
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per element of the list given to the constructor; an empty list shows no rows.
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView paperName;
        TextView subjectName;
        TextView categoryName;
        TextView totalScore;
        private TextView totalScoreValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            paperName = (TextView) itemView.findViewById(R.id.paperName);//考场名称
            subjectName = (TextView) itemView.findViewById(R.id.subjectName);//科目
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);//考点
            totalScore = (TextView) itemView.findViewById(R.id.totalScore);//考试总分
            totalScoreValue =  (TextView) itemView.findViewById(R.id.totalScoreValue);//得分
        }
    }
}
