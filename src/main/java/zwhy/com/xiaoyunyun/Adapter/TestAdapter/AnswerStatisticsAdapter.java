/*
 * Shows one row per Bean_class item in item_answer_class, with its question title and three answer
 * counts, and passes row taps to an optional listener. onCreateViewHolder inflates a row, and the
 * holder looks up its four TextViews once. onBindViewHolder fills those views from the item at the
 * given position. When a listener is set, it also attaches click and long-click handlers to the
 * row. The adapter keeps the caller's list by reference, so changes to that list appear only after
 * the RecyclerView is notified.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.R;

public class AnswerStatisticsAdapter extends RecyclerView.Adapter<AnswerStatisticsAdapter.MyViewHolder> {

    private Context mcontext;
    private List<Bean_class> mDatas;
    private LayoutInflater mInflater;

    /**
     * Stays null until setOnItemClickListener is called. Rows bound while it is null get no
     * handlers, so set it before rows are bound.
     */
    private AnswerStatisticsAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AnswerStatisticsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public AnswerStatisticsAdapter(Context context, List<Bean_class> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AnswerStatisticsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_answer_class, parent, false);
        return new AnswerStatisticsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AnswerStatisticsAdapter.MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


            // The index comes from the RecyclerView and is bounded by getItemCount, which reads
            // the same shared list.
            Bean_class bo = mDatas.get(position);


            holder.itemName.setText(bo.questionTitle);

        holder.truePeople.setText(bo.correct);
        holder.falsePeople.setText(bo.incorrect);
        holder.nullPeople.setText(bo.unfinished);





        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound. The whole list is
                    // passed so the handler can look up the item itself.
                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // Returning false marks the long press as not consumed, so the framework can
                    // still deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows. A null list passed to the constructor would throw here.
        return mDatas.size();
    }

    /**
     * Caches the row's four TextViews so binding does not repeat findViewById. Each id must exist
     * in item_answer_class, or the matching field is null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private TextView truePeople;
        private TextView falsePeople;
        private TextView nullPeople;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            truePeople = (TextView) itemView.findViewById(R.id.true_people);
            falsePeople = (TextView) itemView.findViewById(R.id.false_people);
            nullPeople = (TextView) itemView.findViewById(R.id.null_people);
        }
    }

    /**
     * OnItemClick receives the row view, its bind-time position and the adapter's list.
     * OnItemLongClick receives only the view and the position.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_class> mDatas);

        void OnItemLongClick(View view, int position);
    }


}
