/*
 * Draws the same number grid for the answering screen: each cell shows smalldata[position] + 1,
 * drawn round red when colordata says "red" and round plain otherwise. A tap passes every row of
 * numdatas that contains that number to DoPapersActivity.setCurrentView.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;

/**
 * Recyclerview的网格布局Adapter
 */

public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.MyViewHolder> {
    /**
     * Rows of 1-based question numbers; the index of a matching row is passed to setCurrentView.
     */
    private final int[][] numdatas;
    int[] smalldata;
    String[] colordata;
    private LayoutInflater mInflater;
    Context mContext;

    public RecyclerGridViewAdapter(Context mcontext,int[][] numdata, int[] id, String[] color) {

        mContext = mcontext;
        this.numdatas = numdata;
        this.smalldata = id;
        this.colordata = color;
        mInflater = LayoutInflater.from(mcontext);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_selectlist_paper, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder
                .itemView.getLayoutParams(); //取控件当前的布局参数
        holder.itemView.setLayoutParams(lp);//将布局参数应用到控件

        final int num = smalldata[position];
        String color = colordata[position];
        // Both branches set a background, so a recycled holder never keeps another cell's colour.
        if ("red".equals(color)) {
            holder.number.setBackgroundResource(R.drawable.shape_round_red_textview);
        } else {
            holder.number.setBackgroundResource(R.drawable.shape_round_textview);
        }
        holder.number.setText(String.valueOf(num + 1));
        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with numdatas {{1,2},{3}}, a tapped cell with num 2 shows 3 and matches
                // row 1, so setCurrentView(1) runs; a number absent from numdatas makes no call.
                for (int i = 0; i < numdatas.length; i++) {
                    for (int j = 0; j < numdatas[i].length; j++) {
                        if (numdatas[i][j] == num + 1) {
                            DoPapersActivity.setCurrentView(i);

                        }
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // colordata is indexed by the same positions, so it must not be shorter than smalldata.
        return smalldata.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView number;

        public MyViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.number);

        }
    }
}
