/*
 * Fills item_operation_summary rows for the operation-record summary, one row per Bean_Rotation in
 * the list. Each row shows text1, text3 and text4 and three review counts: approved, rejected and
 * waiting. text3 is replaced by the placeholder 暂无 when it holds the literal text "null". The list
 * is held by reference, and row clicks and long clicks are forwarded to an optional
 * OnItemClickListener that must be set before rows bind.
 */
package zwhy.com.xiaoyunyun.Adapter.RotationAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.R;

/**
 * 汇总统计（手术记录）
 */

public class OperationRecordsSummaryadapter extends RecyclerView.Adapter<OperationRecordsSummaryadapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Rotation> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    /**
     * Takes effect only for rows bound after it is called, since onBindViewHolder checks for a
     * listener at bind time.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * The whole list is handed over so the handler can read the record at position.
         */
        void OnItemClick(View view, int position, List<Bean_Rotation> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public OperationRecordsSummaryadapter(Context context, List<Bean_Rotation> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        View view = mInflater.inflate(R.layout.item_operation_summary, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        // position is always within 0 to getItemCount()-1 of the shared list.
        final Bean_Rotation bo = mDatas.get(position);


        // text1 and text4 are shown exactly as stored, so a literal "null" in them would appear on
        // screen.
        holder.text1.setText(bo.text1);

        // Only the exact string "null" triggers the placeholder. An empty string shows as blank.
        if ("null".equals(bo.text3)) {
            holder.text3.setText("暂无");
        } else {
            holder.text3.setText(bo.text3);
        }
        holder.text4.setText(bo.text4);


        // The three counts are copied straight from the record with no formatting or defaults.
        holder.approvedMedicalCaseRecordsNum.setText(bo.approvedRecordsNum);
        holder.rejectedMedicalCaseRecordsNum.setText(bo.rejectedRecordsNum);
        holder.waitingApprovalMedicalCaseRecordsNum.setText(bo.waitingApprovalRecordsNum);


        // Without a listener, rows get no click handlers at all.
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

    }

    @Override
    public int getItemCount() {
        // Row count follows the current size of the shared list.
        return mDatas.size();
    }

    /**
     * Caches the six TextViews once for each inflated row so rebinding skips findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text1;
        private TextView text3;
        private TextView text4;
        private TextView approvedMedicalCaseRecordsNum;
        private TextView rejectedMedicalCaseRecordsNum;
        private TextView waitingApprovalMedicalCaseRecordsNum;

        public MyViewHolder(View itemView) {
            super(itemView);

            text1 = (TextView) itemView.findViewById(R.id.text1);
            text3 = (TextView) itemView.findViewById(R.id.text3);
            text4 = (TextView) itemView.findViewById(R.id.text4);
            approvedMedicalCaseRecordsNum = (TextView) itemView.findViewById(R.id.approvedMedicalCaseRecordsNum);
            rejectedMedicalCaseRecordsNum = (TextView) itemView.findViewById(R.id.rejectedMedicalCaseRecordsNum);
            waitingApprovalMedicalCaseRecordsNum = (TextView) itemView.findViewById(R.id.waitingApprovalMedicalCaseRecordsNum);
        }
    }


}
