/*
 * Renders the public record list with rows from item_publicrecord. Each row holds four
 * caption/value pairs: the captions come from ptext1–ptext4 and the values from text1–text4. A
 * state button's caption is mapped from the record's review state. text2 and text3 show 暂无 when
 * they hold the literal text "null", while text1 goes through CommonTools.ifNULL. Row clicks and
 * long clicks go to an optional OnItemClickListener, set before binding.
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

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 公共记录
 */

public class PublicRecordadapter extends RecyclerView.Adapter<PublicRecordadapter.MyViewHolder> {
    private Context mcontext;
    private LayoutInflater mInflater;
    private List<Bean_Rotation> mDatas;
    /***************
     * 以下是RecyclerView的点击事件
     ***************/
    private OnItemClickListener mOnItemClickListener;

    /**
     * Rows bound before this call keep no click handler until they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Passes the full backing list so the handler can fetch the record by position.
         */
        void OnItemClick(View view, int position, List<Bean_Rotation> data);

        void OnItemLongClick(View view, int position);
    }

    /***************
     * 以上是RecyclerView的点击事件
     ***************/
    public PublicRecordadapter(Context context, List<Bean_Rotation> datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_publicrecord, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        // position always lies in 0 to getItemCount()-1 of mDatas.
        final Bean_Rotation bo = mDatas.get(position);


        // The four captions come from the record itself rather than from string resources, so each
        // row can label its fields differently.
        holder.publicText1.setText(bo.ptext1);
        holder.publicText2.setText(bo.ptext2);
        holder.publicText3.setText(bo.ptext3);
        holder.publicText4.setText(bo.ptext4);

        // text1 is filled through CommonTools.ifNULL instead of the inline check used for text2
        // and text3 below.
        CommonTools.ifNULL(holder.text1,bo.text1);
        // Only the exact string "null" switches to 暂无. Other empty values are shown as they are.
        if ("null".equals(bo.text2)) {
            holder.text2.setText("暂无");
        } else {
            holder.text2.setText(bo.text2);
        }
        if ("null".equals(bo.text3)) {
            holder.text3.setText("暂无");
        } else {
            holder.text3.setText(bo.text3);
        }
        // text4 has no placeholder check, so a literal "null" shows on screen.
        holder.text4.setText(bo.text4);

        // waiting_approval shows 待审核 and approved shows 通过. Every other value, including null or
        // an unknown code, shows 未通过.
        if ("waiting_approval".equals(bo.state)) {
            holder.state.setText("待审核");
        } else if ("approved".equals(bo.state)) {
            holder.state.setText("通过");
        } else {
            holder.state.setText("未通过");
        }

        // Click handlers are attached only if a listener was set before this bind.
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
                    // Returning false marks the long press as not consumed.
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
        private TextView publicText1;
        private TextView text1;
        /**
         * state is a Button, but this adapter only sets its caption and attaches no click handler
         * to it.
         */
        private Button state;
        private TextView publicText2;
        private TextView text2;
        private TextView publicText3;
        private TextView text3;
        private TextView publicText4;
        private TextView text4;


        /**
         * The layout ids with underscores, such as public_text1, are bound to the camel-case
         * fields, such as publicText1.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            publicText1 = (TextView) itemView.findViewById(R.id.public_text1);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            state = (Button) itemView.findViewById(R.id.state);
            publicText2 = (TextView) itemView.findViewById(R.id.public_text2);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            publicText3 = (TextView) itemView.findViewById(R.id.public_text3);
            text3 = (TextView) itemView.findViewById(R.id.text3);
            publicText4 = (TextView) itemView.findViewById(R.id.public_text4);
            text4 = (TextView) itemView.findViewById(R.id.text4);

        }
    }


}
