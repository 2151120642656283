/*
 * Shows a popup grid of numbered cards, one per question and five per row, where each card's
 * background marks whether its question is selected. The constructor fills mList with num false
 * flags and passes that same list to CardAdapter, so setSelect and CardHolder.bind read and write
 * one shared list. setSelect takes a 1-based question number, flips its flag and redraws only that
 * card. A tap on a card reports its 0-based position to whatever listener setItemClickListener
 * last stored.
 */
package zwhy.com.xiaoyunyun.Tools.PopWindow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class CardPopupWindow extends PopupWindow {

    private int mNum;   // 题目总个数

    private RecyclerView recyclerView;
    /**
     * One flag per question, index 0 for question 1. The adapter holds this same list, so it is
     * changed in place with set and never reassigned.
     */
    private List<Boolean> mList = new ArrayList<>();
    private CardAdapter mAdapter;
    private OnItemClickListener mListener;

    public CardPopupWindow(Context context, int num) {
        super(context);
        mNum = num;

        for (int i = 0; i < mNum; i++) {
            mList.add(false);
        }

        // The popup spans the full width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is fixed at 150 dp, converted to pixels. A long question list scrolls inside
        // the grid instead of growing the popup.
        setHeight(ScreenUtils.dp2px(context,150));
        setFocusable(true);
        setOutsideTouchable(true);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context,5));
        mAdapter = new CardAdapter(mList);
        recyclerView.setAdapter(mAdapter);

        setContentView(recyclerView);
    }

    public void setItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }


    public void setSelect(int questionNumber, boolean isSelect) {
        // questionNumber is 1-based: question 3 sets index 2 and redraws item 2. A value of 0, or
        // one above num, throws IndexOutOfBoundsException from List.set.
        mList.set(questionNumber - 1,isSelect);
        mAdapter.notifyItemChanged(questionNumber-1);
    }

    public interface OnItemClickListener {
        void clickPosition(int position);
    }

    private class CardHolder extends BaseAdapter.BaseHolder<Boolean> {

        private TextView mNumberTv;

        public CardHolder(View itemView) {
            super(itemView);
            mNumberTv = (TextView) itemView.findViewById(R.id.number);
        }

        @Override
        protected void bind(final int position) {
            boolean isSelect = mList.get(position);
            // The addition runs before the string concatenation, so position 4 becomes 5 and then
            // "5". Cards therefore show 1-based numbers.
            mNumberTv.setText(position + 1 + "");
            if (isSelect){
                mNumberTv.setBackgroundResource(R.drawable.shape_round_red_textview);
            }else{
                mNumberTv.setBackgroundResource(R.drawable.shape_round_textview);
            }
            // A new click listener is attached on every bind and captures that bind's position.
            // mListener is read only at tap time, so a listener set after the popup is built still
            // fires.
            mNumberTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null){
                        mListener.clickPosition(position);
                    }
                }
            });
        }
    }

    private class CardAdapter extends BaseAdapter<Boolean> {
        public CardAdapter(List<Boolean> dataSet) {
            super(dataSet);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_selectlist_paper, parent, false);

            // Each card is inflated from its own item layout. The TextView with id number must
            // exist in it, or CardHolder's lookup returns null.
            return new CardHolder(view);
        }
    }

}
