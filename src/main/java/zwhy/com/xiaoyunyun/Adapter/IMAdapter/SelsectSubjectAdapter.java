/*
 * Lists subjects by name, each with a checkbox, using the department row layout. That layout's
 * member toggle is relabelled as a "more" button. Checked state lives in the caller's mflag array,
 * indexed by position. The same selection is mirrored into SubjectList's static subIds and SubName
 * arrays, which the constructor reallocates to the list's size, clearing earlier selections.
 * Unchecked positions hold null. Tapping more opens SubjectChild1 with the row's child subjects
 * when there are any, and shows a toast otherwise.
 */
package zwhy.com.xiaoyunyun.Adapter.IMAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.SubjectChild1;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.SubjectList;

public class SelsectSubjectAdapter extends RecyclerView.Adapter<SelsectSubjectAdapter.MyViewHolder> {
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
    public SelsectSubjectAdapter(Context context, List<Bean_Tests> mDatas, boolean[] flag) {
        this.mcontext = context;
        this.mDatas = mDatas;
        this.mflag = flag;
        // Selected subjects are collected per position in SubjectList's static arrays
        SubjectList.subIds = new String[this.mDatas.size()];
        SubjectList.SubName = new String[this.mDatas.size()];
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
        // Set on every bind because the shared layout gives this view a different label.
        holder.more.setText("更多");
        final Bean_Tests bo = mDatas.get(position);
        holder.txt.setText(bo.subjectName);
        // The old listener is removed before setChecked. Otherwise restoring state on a recycled
        // holder would fire the previous row's listener and overwrite its entries.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mflag[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // For example, checking row 0 stores row 0's subjectName and subjectId at index 0
                // of SubjectList's arrays. Unchecking sets both back to null.
                mflag[position] = isChecked;
                if (isChecked) {
                    SubjectList.SubName[position] = mDatas.get(position).subjectName;
                    SubjectList.subIds[position] = mDatas.get(position).subjectId;
                } else {
                    SubjectList.SubName[position] = null;
                    SubjectList.subIds[position] = null;
                }
            }
        });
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
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the childrenSubjectsNum count, not the array itself, to decide whether
                // there are children to open.
                if (bo.childrenSubjectsNum != 0) {
                    JSONArray childSubjects = bo.childrenSubjects;
                    Intent intent = new Intent(mcontext, SubjectChild1.class);
                    // String.valueOf passes the array as its JSON text, or "null" if the array is
                    // null. The context must be an Activity because of the cast, and the result
                    // comes back to that activity's onActivityResult with request code 1001.
                    intent.putExtra("childSubjects", String.valueOf(childSubjects));
                    ((Activity) mcontext).startActivityForResult(intent, 1001);
                }else{
                    Toast.makeText(mcontext,"没有更多内容了",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * more is bound to the layout's chengyuan view, which this adapter uses as its "more" button.
     */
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
