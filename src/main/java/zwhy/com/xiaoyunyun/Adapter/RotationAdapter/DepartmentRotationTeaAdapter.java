/*
 * Shows the teacher-side rotation list. Each row gives the student name, department, state label
 * and entry and exit times, plus a button whose caption and visibility depend on the rotation
 * state. Pressing the button stores the row index in DepartmentRotationTeaActivity.mSelectedNum.
 * It then either runs teacherAssignments on a new thread, or shows a LemonHello confirmation
 * before calling the activity's static start or complete method, each of which gets the record id
 * and the button. Row clicks and long clicks are forwarded to an optional OnItemClickListener,
 * which must be set before binding.
 */
package zwhy.com.xiaoyunyun.Adapter.RotationAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.DepartmentRotationTeaActivity;

/**
 * 老师端科室轮转
 */

public class DepartmentRotationTeaAdapter extends RecyclerView.Adapter<DepartmentRotationTeaAdapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Rotation> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    /**
     * Only takes effect for rows bound after this call, because onBindViewHolder checks for the
     * listener at bind time.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the whole backing list so the handler can look up the record at the position.
         */
        void OnItemClick(View view, int position, List<Bean_Rotation> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public DepartmentRotationTeaAdapter(Context context, List<Bean_Rotation> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rotation_tea, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        // position ranges from 0 to getItemCount()-1 over the shared list.
        final Bean_Rotation bo = mDatas.get(position);

        holder.rotationname.setText(bo.studentname);
        holder.Department.setText(bo.userGroupName);


        //前端展示
        //在科    显示【出科】按钮
        //未入科  显示【入科】按钮
        //取消    不显示按钮
        //出科    不显示按钮
        if ("not_start".equals(bo.Rotationstate)) {
            // Rows are recycled, so every branch sets both the label and the button's visibility.
            // Otherwise a reused row could keep the previous record's button. Here the button
            // reads 入科.
            holder.Rotationstate.setText("未入科");
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText("入科");
        } else if ("off_department".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("出科");
            // GONE removes the button from the layout entirely, so the row leaves no empty space
            // for it.
            holder.state.setVisibility(View.GONE);
        } else if ("in_department".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("在科");
            holder.state.setVisibility(View.VISIBLE);
            // The same button shows 出科 for in_department. The click handler tells the two cases
            // apart by state, not by caption.
            holder.state.setText("出科");
        } else if ("canceled".equals(bo.Rotationstate)) {
            holder.Rotationstate.setText("取消");
            holder.state.setVisibility(View.GONE);
        } else {
            // Any unrecognised state, including null, clears the label and hides the button.
            holder.Rotationstate.setText("");
            holder.state.setVisibility(View.GONE);
        }


        // Unlike the student-side adapter, entry and exit times go into separate fields.
        holder.intime.setText(bo.checkInTime);
        holder.outtime.setText(bo.checkOutTime);

        // The button handler is replaced on every bind, so it always refers to the record now
        // shown in this holder.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before any branch or dialog, so the static index points at this row for
                // whichever activity method runs next, even if the dialog is later cancelled.
                DepartmentRotationTeaActivity.mSelectedNum = position;
                // Captured once, so every dialog callback below acts on the same record.
                final String recordId = bo.recordId;
                // The button is only visible for not_start and in_department. So in practice the
                // else branch below is reached for in_department, the exit action.
                if ("not_start".equals(bo.Rotationstate)) {
                    //入科按钮：没有带教老师时直接分配，已有带教老师时先弹窗提示再入科
                    if ("null".equals(bo.mentorId)) {
                        // Taken when mentorId holds the literal text "null". teacherAssignments
                        // gets the record id, the button, the teaching department and that
                        // mentorId, and runs on a new thread instead of the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                DepartmentRotationTeaActivity.teacherAssignments(recordId, holder.state, bo.teachingDepartmentId, bo.mentorId);
                            }
                        }.start();

                    } else {
                        // When a mentor is already set, the dialog names that mentor before the
                        // teacher confirms entry.
                        String mes = "该同学的带教老师是" + bo.mentorFullName;
                        LemonHello.getSuccessHello("注意事项", mes)
                                .addAction(new LemonHelloAction("继续入科", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {

                                        // The dialog is hidden first. startStudentClinicalRotation
                                        // is then called directly from the dialog callback, with
                                        // no extra thread.
                                        lemonHelloView.hide();

                                        DepartmentRotationTeaActivity.startStudentClinicalRotation(recordId, holder.state);

                                    }
                                }))
                                .addAction(new LemonHelloAction("取消操作", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {

                                        // Cancelling only closes the dialog. No activity method
                                        // runs, but mSelectedNum keeps the value set above.
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(mcontext);
                    }
                } else {
                    //出科按钮直接提示是否出科
                    String mes = "是否让" + bo.studentname + "出科？";
                    // The exit confirmation names the student from this row.
                    LemonHello.getSuccessHello("注意事项", mes)
                            .addAction(new LemonHelloAction("继续出科", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {

                                    // Here the activity call comes before hiding the dialog, the
                                    // reverse of the entry dialog's order.
                                    DepartmentRotationTeaActivity.completeStudentClinicalRotation(recordId, holder.state);
                                    lemonHelloView.hide();
                                }
                            }))
                            .addAction(new LemonHelloAction("取消操作", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    // Closes the dialog without calling the activity.
                                    lemonHelloView.hide();
                                }
                            }))
                            .show(mcontext);
                }
            }
        });


        // Row handlers are attached only when a listener exists, just as in the student-side list.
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
                    // Returning false leaves the long press marked as not consumed.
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
     * Looks up the six row views once for each inflated row. state is a Button so it can take the
     * click handler set above.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView rotationname;
        private Button state;
        private TextView Department;
        private TextView Rotationstate;
        private TextView intime;
        private TextView outtime;

        public MyViewHolder(View itemView) {
            super(itemView);

            rotationname = (TextView) itemView.findViewById(R.id.rotationname);
            state = (Button) itemView.findViewById(R.id.state);
            Department = (TextView) itemView.findViewById(R.id.Department);
            Rotationstate = (TextView) itemView.findViewById(R.id.Rotationstate);
            intime = (TextView) itemView.findViewById(R.id.intime);
            outtime = (TextView) itemView.findViewById(R.id.outtime);
        }
    }


}
