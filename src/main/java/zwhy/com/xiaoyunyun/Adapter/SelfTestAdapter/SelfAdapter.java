/*
 * Binds a list of Bean_Osce tests into RecyclerView rows inflated from item_selftest, each row
 * showing the name, paper count, description and labels for the test's status and type. The caller
 * passes the list at construction and can register an OnItemClickListener. Rows bound after that
 * registration forward taps and long presses, with the row position, to the listener.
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

public class SelfAdapter extends RecyclerView.Adapter<SelfAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;
    /**
     * Read at bind time, so rows already bound before setOnItemClickListener have no click
     * handlers until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public SelfAdapter(Context context, List<Bean_Osce> datas) {
        this.mcontext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_selftest, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);

        Bean_Osce bo = mDatas.get(position);
        String status = bo.testStatus;
        // Only the three known status codes set a label; any other value leaves whatever text the
        // recycled holder already had.
        if ("NOT_START".equals(status)) {
            holder.selftype.setText("未开始");
        } else if ("STARTED".equals(status)) {
            holder.selftype.setText("开始");
        } else if ("COMPLETED".equals(status)) {
            holder.selftype.setText("完成");
        }
        // Any selfType other than MISTAKE_TEST, null included, gets the self-test label.
        if("MISTAKE_TEST".equals(bo.selfType)){
            holder.Type.setText("错题");
        }else {
            holder.Type.setText("自测");
        }
        // A description that arrived as the literal string "null" is shown as empty text rather
        // than as that word.
        if("null".equals(bo.description)){
            holder.description.setText("");
        }else {
            holder.description.setText(bo.description);
        }
        holder.testName.setText(bo.testName);
        // String.valueOf is needed because passing the int straight to setText would be taken as a
        // string resource id.
        holder.testPapersNum.setText(String.valueOf(bo.testPapersNum));

        if (mOnItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, and the whole
                    // backing list is handed over so the listener can look the item up itself.
                    mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView,position);
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // deliver the normal click when the finger lifts.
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

        TextView testName;
        TextView testPapersNum;
        TextView description;
        TextView selftype;
        TextView Type;

        public MyViewHolder(View itemView) {
            super(itemView);

            testName = (TextView) itemView.findViewById(R.id.testName);
            testPapersNum = (TextView) itemView.findViewById(R.id.testPapersNum);
            description = (TextView) itemView.findViewById(R.id.description);
            selftype = (TextView) itemView.findViewById(R.id.selftype);
            Type = (TextView) itemView.findViewById(R.id.Type);


        }

    }

    /**
     * Callback for row taps: OnItemClick gets the row view, its bound position and the adapter's
     * list, while OnItemLongClick gets only the view and position.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position,List<Bean_Osce> mDatas);
        void OnItemLongClick(View view ,int position);
    }

}
