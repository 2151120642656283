/*
 * Builds an editable scoring sheet where each Bean_Osce row shows an item's type, key flag,
 * content, reference answer and full marks. The examiner enters a comment and a deduction for each
 * row. Entered values live in three arrays indexed by row position and sized once in the
 * constructor from the list. A deduction is checked one second after typing stops; if it is above
 * 0 and at most the full marks, sub computes full marks minus the deduction and the row's score
 * shows it at once. comlist and scorelist are static, so each new adapter replaces what an earlier
 * one stored, and they can be read without an instance.
 */
package zwhy.com.xiaoyunyun.Adapter.ScoreAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 评分表
 */

public class ScoringTableAdapter extends RecyclerView.Adapter<ScoringTableAdapter.MyViewHolder> {
    //定义接口
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Osce> mDatas);

        void OnItemLongClick(View view, int position);
    }

    //定义成员变量
    private List<Bean_Osce> mDatas;
    /**
     * Comment per row, empty until typed; written by the comment watcher.
     */
    public static String[] comlist;
    /**
     * Resulting score per row as text; "-1" means no valid deduction yet, so the bean's own score
     * is shown instead.
     */
    public static String[] scorelist;
    /**
     * Last accepted deduction per row, starting at 0.0; rejected entries never overwrite it.
     */
    private double[] pointlist;
    private Context mcontext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    //定义set方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //定义构造方法
    public ScoringTableAdapter(Context context, List<Bean_Osce> datas) {
        this.mcontext = context;
        this.mDatas = datas;
        //子布局填充器
        mInflater = LayoutInflater.from(context);
        // Array lengths are fixed here from the list size; every per-row index below assumes the
        // list keeps this size.
        int rowCount = mDatas.size();
        System.out.println("a========" + rowCount);
        pointlist = new double[rowCount];
        for (int i = 0; i < rowCount; i++) {
            pointlist[i] = 0.0;
        }
        comlist = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            comlist[i] = "";
        }
        scorelist = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            scorelist[i] = "-1";
        }

    }
    //限制小数位数
    private static final int DEFAULT_DECIMAL_NUMBER = 2;
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;
    //处理输入
    private InputFilter inputFilter = new InputFilter() {
        // Rejects a typed character when the existing text already has a dot and the insert point
        // is two or more places after it. Example with "1.25": the dot is at 1 and typing at the
        // end gives dend 4; 4 - 1 = 3 >= 3, so "" is returned and nothing is inserted. Returning
        // null accepts the input unchanged.
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            String lastInputContent = spanned.toString();
            if (lastInputContent.contains(".")) {
                int index = lastInputContent.indexOf(".");
                if ((dend - index) >= mDecimalNumber + 1) {
                    return "";
                }
            }
            return null;
        }
    };

    //onCreateViewHolder:创建子条目的布局,相当于传统的getview
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //加载子条目的布局，子布局的容器为父布局，false:表示不用加载父布局
        View view = mInflater.inflate(R.layout.item_scoringtanle_list, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Posts the delayed deduction checks on the thread that created the adapter.
     */
    private Handler handler=new Handler();

    //绑定数据，用来绑定数据源
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);


        final Bean_Osce bo = mDatas.get(position);
        // keyType alone is handled here, with the literal "null" shown as 空; the other text fields
        // go through CommonTools.ifNULL.
        if ("null".equals(bo.keyType)) {
            holder.keyType.setText("空");
        } else {
            holder.keyType.setText(bo.keyType);//关键选项类型
        }
        CommonTools.ifNULL(holder.key, bo.key);//是否是关键选项
        CommonTools.ifNULL(holder.OperationContent, bo.description);//操作内容
        holder.scoreValue.setText(bo.scoreValue);//总分
        // Example: while scorelist holds "-1", bo.score is shown; after a deduction of 2.5 from 10
        // it holds "7.5" and that is shown.
        holder.Value.setText("-1".equals(scorelist[position]) ? bo.score : scorelist[position]);//得分
        CommonTools.ifNULL(holder.answer, bo.answers);//参考答案

        //评语框
        if (holder.comments.getTag() instanceof TextWatcher) {
            // Holders are reused, so the watcher added for an earlier row is kept in the tag and
            // removed first. Without this, the setText below would fire the old watcher and write
            // this row's text into the earlier row's slot.
            holder.comments.removeTextChangedListener((TextWatcher) holder.comments.getTag());
        }
        holder.comments.setText(comlist[position]);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                System.out.println("当前输入"+editable.toString());
                // Clearing the box stores an empty comment in comlist.
                if (!TextUtils.isEmpty(editable.toString())) {
                    // position is the bind-time row, so each keystroke updates only that row's
                    // entry.
                    comlist[position] = editable.toString();

                } else {
                    comlist[position] = "";
                }
            }
        };
        holder.comments.addTextChangedListener(watcher);
        holder.comments.setTag(watcher);
        //扣分框
        if ( holder.deductPoints.getTag() instanceof TextWatcher) {
            holder.deductPoints.removeTextChangedListener((TextWatcher) holder.deductPoints.getTag());
        }
        // Set while no watcher is attached, so restoring the stored value ("0.0" before any
        // deduction) does not schedule a check.
        holder.deductPoints.setText(String.valueOf(pointlist[position]));
        // The filter instance is shared by all rows and limits typing after the dot, as traced in
        // inputFilter.
        holder.deductPoints.setFilters(new InputFilter[]{inputFilter});
        //-------------------------------------
        TextWatcher pointwatcher=new TextWatcher() {
            private String editString;
            // Runs one second after the last edit and reads editString, the text saved when that
            // edit happened.
            private Runnable delayRun=new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(editString)) {
                        int len=editString.length();                  //输入框中是否有内容
                        if (len != 0) {
                            double point;
                            try {
                                // Text that is not a number, such as a lone ".", ends the check
                                // with nothing stored.
                                point=Double.valueOf(editString);    //此时框中的扣分
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Full marks are parsed from the bean's text each time the check runs.
                            double scoreValue=Double.valueOf(bo.scoreValue);
                            // Zero is rejected like a negative or too large value. Example: with
                            // full marks 10, a deduction of 2.5 stores 2.5 and a score of 7.5,
                            // while 12 or 0 opens the warning instead.
                            if (point>0 && point<=scoreValue) {
                                pointlist[position] = point;
                                System.out.println("point" + point);
                                double bigsub = sub(scoreValue,point);
                                System.out.println("bigsub" + bigsub);
                                scorelist[position] = String.valueOf(bigsub);
                                holder.Value.setText(scorelist[position]);
                            } else {//LemonHello

                                LemonHello.getWarningHello("", "扣分项不能大于总分且扣分项不能小于0")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                                // Clearing the box fires afterTextChanged with empty
                                                // text, which only cancels pending checks, so
                                                // pointlist and scorelist keep their previous
                                                // values.
                                                holder.deductPoints.setText("");
                                            }
                                        })).show(mcontext);
                            }
                        }
                    }

                }
            };
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                System.out.println("当前pomint输入"+editable.toString());
                // Each edit cancels the pending check, so only the text present one second after
                // typing stops is evaluated. Typing "1" and then "1.5" within a second checks just
                // 1.5.
                if (delayRun!=null){
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // An empty box posts nothing, leaving the stored deduction and score as they were.
                if (!TextUtils.isEmpty(holder.deductPoints.getText())){
                    editString=editable.toString();

                    //延迟1s
                    handler.postDelayed(delayRun,1000);
                }

            }
        };
        holder.deductPoints.addTextChangedListener(pointwatcher);
        // Kept in the tag so the next bind of this holder can remove it.
        holder.deductPoints.setTag(pointwatcher);
//------------------------------------------
        //条目点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.OnItemClick(holder.itemView, position, mDatas);


                }
            });
            //长按
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.OnItemLongClick(holder.itemView, position);

                    // false leaves the long press unconsumed, so a click may follow on release.
                    return false;
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    //自定义ViewHolder，得到每个列表中的控件
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView keyType;
        private TextView key;
        private TextView OperationContent;
        private TextView answer;
        private TextView scoreValue;
        private TextView Value;
        /**
         * Both EditTexts carry their current watcher in their view tag between binds.
         */
        private EditText deductPoints;
        private EditText comments;


        public MyViewHolder(View itemView) {
            super(itemView);
            keyType = (TextView) itemView.findViewById(R.id.keyType);
            key = (TextView) itemView.findViewById(R.id.key);
            OperationContent = (TextView) itemView.findViewById(R.id.Operation_content);
            answer = (TextView) itemView.findViewById(R.id.answer);
            scoreValue = (TextView) itemView.findViewById(R.id.scoreValue);
            Value = (TextView) itemView.findViewById(R.id.Value);
            deductPoints = (EditText) itemView.findViewById(R.id.deduct_points);
            comments = (EditText) itemView.findViewById(R.id.comments);
        }
    }
    /**
     * Subtracts via BigDecimal and rounds half up to two decimals. Example: sub(0.3, 0.1)
     * returns 0.2, where plain double subtraction gives 0.19999999999999998.
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1).doubleValue());
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2).doubleValue());
        // new BigDecimal(double) keeps the double's exact binary value, so rounding to two places
        // here is what drops the trailing error.
        return b1.subtract(b2).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
