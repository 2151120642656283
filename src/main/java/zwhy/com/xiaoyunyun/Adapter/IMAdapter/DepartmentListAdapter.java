/*
 * Lists departments by group name, each with a checkbox and a collapsible member area. Checked
 * state lives in the caller's mflag array, indexed by position. The same selection is mirrored
 * into DepartmentList's static depIds and departementName arrays, which the constructor
 * reallocates to the list's size. Building a new adapter therefore clears any previous selection
 * there. Unchecked positions hold null, so code reading those arrays has to skip nulls. Tapping
 * the member toggle expands the area and asks DepartmentList.getchengyuan to fill it for that
 * group.
 */
package zwhy.com.xiaoyunyun.Adapter.IMAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.DepartmentList;

public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context mcontext;
    private List<Bean_Tests> mDatas;
    private boolean[] mflag;
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Tests> date);
        void OnItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * flag must have at least as many entries as the list, because onBindViewHolder reads
     * mflag[position] for every row.
     */
    public DepartmentListAdapter(Context context, List<Bean_Tests> mDatas, boolean[] flag) {
        this.mcontext = context;
        this.mDatas = mDatas;
        this.mflag = flag;
        // Selected departments are collected per position in DepartmentList's static arrays
        DepartmentList.depIds = new String[this.mDatas.size()];
        DepartmentList.departementName = new String[this.mDatas.size()];
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_department, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        final Bean_Tests bo = mDatas.get(position);
        holder.txt.setText(bo.groupName);
        // The old listener is removed before setChecked. Otherwise restoring state on a recycled
        // holder would fire the previous row's listener and overwrite its flag and selection
        // entries.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mflag[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // For example, checking row 2 sets mflag[2] to true and stores row 2's groupName
                // and groupId at index 2. Unchecking puts null back at that index, so both arrays
                // keep the list's length.
                mflag[position] = isChecked;
                if(isChecked){
                    DepartmentList.departementName[position] = mDatas.get(position).groupName;
                    DepartmentList.depIds[position] = mDatas.get(position).groupId;
                }else{
                    DepartmentList.departementName[position] = null;
                    DepartmentList.depIds[position] =null;
                }
            }
        });
        // Each bind starts collapsed and empty, so a recycled holder does not show another
        // department's members.
        holder.scrollPeo.setVisibility(View.GONE);
        holder.people.setText("");
        holder.chengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the member area. Every expand calls getchengyuan again with this row's
                // groupId and its people view, so members are requested each time the area opens.
                if(holder.scrollPeo.getVisibility() == View.VISIBLE){
                    holder.scrollPeo.setVisibility(View.GONE);
                }else{
                    holder.scrollPeo.setVisibility(View.VISIBLE);
                    DepartmentList.getchengyuan(bo.groupId,holder.people);
                }
            }
        });
        // Click handlers are attached only when a listener exists at bind time.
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
     * people sits inside scrollPeo, so hiding the scroll view hides the member text as well.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        private CheckBox checkBox;
        private TextView chengyuan;
        private ScrollView scrollPeo;
        private TextView people;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.txt);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            chengyuan = (TextView)itemView.findViewById(R.id.chengyuan);
            scrollPeo = (ScrollView)itemView.findViewById(R.id.scroll_peo);
            people = (TextView)itemView.findViewById(R.id.people);
        }
    }

}
