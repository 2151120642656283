/*
 * Shows a list of Bean_Osce stations, each row with text fields and a checkbox, and tracks which
 * rows are checked. Checked state lives in a SparseBooleanArray keyed by adapter position. Tapping
 * a checkbox flips that entry, then getSelectedItem rebuilds the static selectList of station ids
 * and passes the count to TestMoreChoiceactivity. Row taps and long presses go to an optional
 * OnItemClickListener. That listener must be set before rows are bound, because the row listeners
 * are attached only during binding.
 */
package zwhy.com.xiaoyunyun.Adapter.ScoreAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.SkillScore.TestMoreChoiceactivity;

public class TestMoreChoiceAdapter extends RecyclerView.Adapter<TestMoreChoiceAdapter.MyViewHolder> {
    private Context mcontext;
    private List<Bean_Osce> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keys are adapter positions, not station ids, so if mDatas is reordered or shortened the
     * checks stay on the old positions, not on the old items.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Static and replaced by a new list on every getSelectedItem call, so code holding an older
     * reference does not see later selections.
     */
    public static ArrayList<String> selectList;
    private boolean mIsSelectable = false;

    public TestMoreChoiceAdapter(Context context, List<Bean_Osce> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mSelectedPositions = new SparseBooleanArray();
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mData);//单击事件

        void OnItemLongClick(View view, int position);//长按事件
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Walks every position in order and collects the stationId of each checked row; n always
     * equals the list size. Example: with three rows and positions 0 and 2 checked, it returns
     * [id0, id2] and reports 2 to the activity. With nothing checked, it returns an empty list and
     * reports 0.
     */
    public ArrayList<String> getSelectedItem() {
        selectList = new ArrayList<>();
        int n=0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (isItemChecked(i)) {
                n=n+1;
                String stationId = mDatas.get(i).stationId;
                selectList.add(stationId);
            }
        }
        System.out.println("已选题数n===" + n);
        TestMoreChoiceactivity.setSelectedNow(n);
        return selectList;
    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a position never stored, so every row starts
        // unchecked.
        return mSelectedPositions.get(position);
    }

    private boolean isSelectable() {

        return mIsSelectable;

    }

    private void setSelectable(boolean selectable) {

        mIsSelectable = selectable;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_testmorechoice_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        Bean_Osce bo = mDatas.get(position);
        holder.subjectName.setText(bo.subjectName);
        // Only the literal text "null" is swapped for the placeholder; a real null reference is
        // passed to setText unchanged.
        if ("null".equals(bo.categoryName)) {
            holder.categoryName.setText("暂无");
        } else {
            holder.categoryName.setText(bo.categoryName);
        }
        holder.stationName.setText(bo.stationName);
        holder.usageCount.setText(bo.usageCount);
        holder.testDuration.setText(bo.testDuration);
        if ("null".equals(bo.description)) {
            holder.description.setText("暂无");
        } else {
            holder.description.setText(bo.description);
        }
        // Row views are recycled, so the checkbox is reset from the stored state on every bind;
        // otherwise a reused view would keep the previous row's check.
        holder.selectCheckbox.setChecked(isItemChecked(position));// 根据该条目是否选择设置checkbox的状态
        holder.selectCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isItemChecked(position)) setItemChecked(position, false);
                else setItemChecked(position, true);
                // Must run before the toast, because the toast reads selectList, which this call
                // replaces.
                getSelectedItem();
                Toast.makeText(mcontext, "已经选择"+selectList.size()+"项", Toast.LENGTH_SHORT).show();
            }
        });
        // Checked at bind time, so a listener set later reaches only rows bound after that call.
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
                    // Returning true consumes the long press, so the row's click listener does
                    // not also fire when the finger lifts.
                    return true;
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView subjectName, categoryName, stationName, usageCount, testDuration, description;
        private CheckBox selectCheckbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            subjectName = (TextView) itemView.findViewById(R.id.subjectName);
            selectCheckbox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            stationName = (TextView) itemView.findViewById(R.id.stationName);
            usageCount = (TextView) itemView.findViewById(R.id.usageCount);
            testDuration = (TextView) itemView.findViewById(R.id.testDuration);
            description = (TextView) itemView.findViewById(R.id.description);

        }
    }
}
