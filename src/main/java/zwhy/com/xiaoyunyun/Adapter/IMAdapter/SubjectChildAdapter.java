/*
 * Lists Bean_Tests sub-subjects as checkable item_department rows and records the choice in two
 * places, both indexed by row position. One is the caller's boolean array, which restores each
 * checkbox when a row is rebound. The other is the pair of static name and id arrays in
 * SubjectChild1.
 */
package zwhy.com.xiaoyunyun.Adapter.IMAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.SubjectChild1;

/**
 * 子科目多选列表：选中的科目名称和 ID 按位置写入 SubjectChild1 的静态数组
 */
public class SubjectChildAdapter extends RecyclerView.Adapter<SubjectChildAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    private List<Bean_Tests> mDatas;
    /**
     * Holds the caller-owned check state for each row. It must have at least as many entries as
     * the list, and the adapter writes into it directly.
     */
    private boolean[] mflag;

    public SubjectChildAdapter(Context context, List<Bean_Tests> mDatas, boolean[] flag) {
        this.mcontext = context;
        this.mDatas = mDatas;
        this.mflag = flag;
        // 选中的子科目按位置保存在 SubjectChild1 的静态数组中
        SubjectChild1.subIds_c = new String[this.mDatas.size()];
        // Each new adapter replaces both arrays with fresh ones of the list's size, all null, so
        // choices recorded by an earlier adapter are dropped.
        SubjectChild1.SubName_c = new String[this.mDatas.size()];
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_department, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Bean_Tests bo = mDatas.get(position);
        holder.txt.setText(bo.subjectName);
        // 子科目没有下一级，不显示“更多”
        holder.more.setVisibility(View.GONE);
        // Clearing the old listener first stops setChecked on a recycled holder from firing the
        // previous row's handler and overwriting that row's flag and entries.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mflag[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mflag[position] = isChecked;
                // Checking a row stores its name and id; unchecking sets them back to null, so
                // anything reading the arrays must skip null entries.
                if (isChecked) {
                    SubjectChild1.SubName_c[position] = mDatas.get(position).subjectName;
                    SubjectChild1.subIds_c[position] = mDatas.get(position).subjectId;
                } else {
                    SubjectChild1.SubName_c[position] = null;
                    SubjectChild1.subIds_c[position] = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        TextView more;
        private CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txt);
            more = (TextView) itemView.findViewById(R.id.chengyuan);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
        }
    }
}
