/*
 * Shows one multiple-choice question being answered: the stem, number, an optional image that
 * opens full screen on tap, and one CheckBox per option. Boxes are pre-checked from the bean's
 * earlier responseAnswer. Every check change rebuilds the selection with getSelectedItem and
 * reports it to DoPapersActivity.XshowAnswer with flag 0. The show-answer button, visible only for
 * "Self" tests, sends the analysis and the selection with flag 1. The checkBoxs list links the
 * boxes created in onBindViewHolder to getSelectedItem.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

//多选
public class XsingleRecycleadapter extends RecyclerView.Adapter<XsingleRecycleadapter.MyViewHolder> {
    //声明相关变量
    private DoPapersActivity mcontext;
    private LayoutInflater mInflater;
    private Bean_Tests mDatas;
    String analysis = null;
    String appurl;
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean mIsSelectable = false;//控制有无选择框
    /**
     * Each CheckBox created during binding is appended here and never removed; getSelectedItem
     * reads the selection from this list.
     */
    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
    //构造方法，参数不是必须的，可以自己传入需要的参数
    public XsingleRecycleadapter(DoPapersActivity context, Bean_Tests datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }
    public interface OnItemClickListener {
        //单击
        void OnItemClick(View view, int position, List<Bean_Tests> datas);
        //长按
        void OnItemLongClick(View view, int position);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    /**
     * Walks checkBoxs in creation order and, for each checked box, reads the letter at the start
     * of its label. letterToNum minus one turns it back into a zero-based index. With A and C
     * checked the result is "0,2,", with a trailing comma that callers trim, and with nothing
     * checked it is "".
     */
    public String getSelectedItem() {
        StringBuffer sb = new StringBuffer();
        for(CheckBox cbx : checkBoxs ){
            if(cbx.isChecked()){
                String myans = selectRadioBtn(cbx);//拿到字母
                int optionIndex =CommonTools.letterToNum(myans)-1;
                sb.append(String.valueOf(optionIndex)).append(",");
            }
        }
        return sb.toString();
    }
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }
    private boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a position that was never put.
        return mSelectedPositions.get(position);
    }
    private boolean isSelectable() {
        return mIsSelectable;
    }
    private void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
    }
    //创建viewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定项目中要显示的布局
        View view = mInflater.inflate(R.layout.item_item_xpaper, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        // Final so that the checkbox and button listeners can pass it to XshowAnswer later.
        final JSONArray correctAnswer = mDatas.correctAnswer;
        if (mDatas.analysis != null) {
            analysis = mDatas.analysis;
        }
        holder.preparQuestion.setText(mDatas.questionTitle);//题干
        holder.txNumber.setText(String.valueOf(mDatas.numsmall+1));//题号

        if (mDatas.fileUrl != null) {//不为null
            //有图片
            //1 设置加在的url
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();
            StringBuffer sb= new StringBuffer();
            sb.append(appurl).append(mDatas.fileUrl).append("?CTTS-Token=").append(MYCTTS_Token);
            final String  imgUrl=sb.toString();
            Glide.with(mcontext).load(imgUrl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.error_img)
                    .fitCenter()//根据裁剪大小来，图片不会拉伸
                    .thumbnail(0.1f)
                    .into(holder.tiImg);
            // Tapping the image opens ImageViewActivity with the same token-bearing URL that Glide
            // loaded.
            holder.tiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewActivity.startImageViewActivity(mcontext,imgUrl);
                }
            });
        }
        //选项内容分割展示,
        if (mDatas.choiceOptions != null) {
            String choiceOptions = mDatas.choiceOptions;
            // Splitting on quote-comma rather than comma keeps commas inside option text. For
            // example, ["a,b","c"] becomes "a,b" and "c", and the leftover quotes are removed per
            // option below.
            String stripped = choiceOptions.replaceAll("[\\[\\]]", "");
            String[] result = stripped.split("\",");
            //我的答案【0，2】继续分割
            int[] intanswer=null;
            String responseAnswer = mDatas.responseAnswer;
            // "[]", "" and [""] all mean unanswered. Any other value marks the question on the
            // answer card through showAnswercard before the indices are parsed, for example
            // ["0","2"] into {0,2}.
            if (!"[]".equals(responseAnswer) && !"".equals(responseAnswer)&&!"[\"\"]".equals(responseAnswer)) {
                mcontext.showAnswercard(mDatas.numsmall);
                //我的选项将“”，[,]
                String strippedAnswer = responseAnswer.replaceAll("[\\[\\]]","");
                strippedAnswer = strippedAnswer.replaceAll("\"","");
                String[] intresult = strippedAnswer.split(",");
                intanswer = new int[intresult.length];//我的选项
                if (intresult.length>0) {
                    for (int i = 0; i < intresult.length; i++) {
                        String item = intresult[i];
                        intanswer[i]=Integer.parseInt(item.replaceAll("\"",""));
                    }
                }
            }
            // [""] means the question has no options, so no boxes are created.
            if (!"[\"\"]".equals(choiceOptions) ) {
                if (result.length > 0) {
                     for (int i = 0; i < result.length; i++) {
                        CheckBox newCB = new CheckBox(mcontext);
                        String strres = result[i].replaceAll("\"","");
                        char letter = CommonTools.numToLetter(String.valueOf(i + 1));//数字转化成字母ABC
                        newCB.setText(letter + ". " + strres.replaceAll("\\\\n", ""));
                        newCB.setTextSize(15);
                        newCB.setPadding(5, 20, 5, 10);
                        checkBoxs.add(newCB);
                        //如果有答案，显示被选中
                        if (intanswer!=null) {
                            for (int j = 0; j < intanswer.length; j++) {
                                if (intanswer[j] == i) {
                                    newCB.setChecked(true);
                                }
                            }
                        }
                        newCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Trims the trailing comma, so "0,2," becomes "0,2"; an empty
                                // selection is sent as "".
                                String strabc =  getSelectedItem();
                                if (!("".equals(strabc))&&!("null".equals(strabc))) {
                                    strabc = strabc.substring(0, strabc.length() - 1);
                                }else {
                                    strabc="";
                                }
                                System.out.println("实时监听是否成功==="+strabc);
                                // The final argument 0 marks a live selection change, while the
                                // show-answer button sends 1.
                                mcontext.XshowAnswer(correctAnswer,mDatas.numsmall,mDatas.TestType,mDatas.questionId,strabc,0);
                            }
                        });
                        holder.xchoose.addView(newCB, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }
        // Only the "Self" test type shows the show-answer button; any other type hides it.
        if ("Self".equals(mDatas.TestType)){
            holder.showanwser.setVisibility(View.VISIBLE);
        }else {
            holder.showanwser.setVisibility(View.GONE);
        }
        holder.showanwser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // analysis may still be null when the bean had none, and it is passed on
                // unchanged.
                mcontext.showAnalysis(analysis);
                String strabc = getSelectedItem();
                if (!("".equals(strabc))&&!("null".equals(strabc))) {
                    strabc = strabc.substring(0, strabc.length() - 1);
                }else {
                    strabc="";
                }
                mcontext.XshowAnswer(correctAnswer,mDatas.numsmall,mDatas.TestType,mDatas.questionId,strabc,1);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Always exactly one row, the single question in mDatas.
        return 1;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;//题干
        ImageView tiImg;//图片
        private LinearLayout xchoose;//检查多选
        private Button showanwser;
        TextView txNumber;//排编号

        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);//题干名称
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);//题干图片
            xchoose = (LinearLayout) itemView.findViewById(R.id.xchoose);
            showanwser = (Button) itemView.findViewById(R.id.showanwser);
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);//编号
        }
    }


    /**
     * 取选项文字的首字母
     */
    private String selectRadioBtn(CompoundButton buttonView) {
        String label=buttonView.getText().toString().trim();
        String myans=(String)label.subSequence(0,1);
        System.out.println("选---"+label+"字母--"+myans);
        return myans;
    }
}
