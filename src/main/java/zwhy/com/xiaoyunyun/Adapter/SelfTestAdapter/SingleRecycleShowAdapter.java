/*
 * Shows one already-answered test question read-only: its stem, number, an optional image, the
 * options as radio buttons, the correct answer, the student's recorded answer and the analysis.
 * getItemCount returns 1, so the list holds only the single Bean_Tests given to the constructor,
 * and onBindViewHolder fills every view from it. trueanswer and MyresponseAnswer turn zero-based
 * answer indices into letters through CommonTools.numToLetter. The analysis field persists between
 * binds and changes only when the bean carries a non-null analysis.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.ShowPapersActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 获取题干和选项
 */

public class SingleRecycleShowAdapter extends RecyclerView.Adapter<SingleRecycleShowAdapter.MyViewHolder> {
    //声明相关变量
    private ShowPapersActivity mcontext;
    private LayoutInflater mInflater;
    private Bean_Tests mDatas;
    /**
     * Only overwritten when the bean's analysis is non-null, so a null analysis leaves whatever
     * text an earlier bind stored here, or null on the first bind.
     */
    String analysis = null;
    String appurl;
    //构造方法，参数不是必须的，可以自己传入需要的参数
    public SingleRecycleShowAdapter(ShowPapersActivity context, Bean_Tests datas) {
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
    //创建viewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定项目中要显示的布局
        View view = mInflater.inflate(R.layout.item_show_singleapaper, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        /**
         * 返回的制定答案和学生选择的答案，json格式
         */
        final JSONArray correctAnswer = mDatas.correctAnswer;
        // The correct answer comes from a JSONArray of objects, while the student's answer below
        // is a JSON-like string such as ["0"], so each has its own helper.
        trueanswer(correctAnswer, holder.trueAnswer);//展示真实答案
        MyresponseAnswer(mDatas.responseAnswer, holder.myanwser);//我的选择[“0”]

        if (mDatas.analysis != null) {
            analysis = mDatas.analysis;
        }
        // The server may send the literal text "null" or an empty string; both show the
        // placeholder "略" instead.
        if ("null".equals(analysis)|| "".equals(analysis)) {
            holder.analysis.setText("略");
        }else {
            holder.analysis.setText(analysis);
        }
        holder.preparQuestion.setText(mDatas.questionTitle);//题干
        holder.txNumber.setText(String.valueOf(mDatas.numsmall+1));//题号

        // The image URL is the server base from Data.getNetIp(), then fileUrl, then the CTTS-Token
        // read from local storage as a query parameter. Glide keeps the source on disk, shows
        // error_img on failure and loads a 10% thumbnail first.
        if (mDatas.fileUrl != null) {//不为null
            //有图片
            //1 设置加在的url
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();
            StringBuffer sb= new StringBuffer();
            sb.append(appurl).append(mDatas.fileUrl).append("?CTTS-Token=").append(MYCTTS_Token);
            final String imgurl =sb.toString();
            Glide.with(mcontext)
                    .load(imgurl)
                    .fitCenter()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.error_img)
                    .thumbnail(0.1f)
                    .into(holder.tiImg);
        }
        //选项内容分割展示,
        holder.singleChoose.removeAllViews();
        // Parsing strips brackets and double quotes, then splits on commas: ["x","y"] becomes x,y
        // and then two buttons. Option text that itself contains a comma becomes two buttons here.
        if (mDatas.choiceOptions != null) {
            String choiceOptions = mDatas.choiceOptions;
            String stripped = choiceOptions.replaceAll("[\\[\\]]", "");
            stripped = stripped.replaceAll("\"", "");
            String[] result = stripped.split(",");
            // A string with no comma yields one piece, so a single-option or empty option list
            // adds no buttons.
            if (result.length>1) {
                for (int i = 0; i < result.length; i++) {
                    RadioButton tempButton = new RadioButton(mcontext);
                    // The zero-based index i is passed as i+1, so the first option gets the letter
                    // numToLetter gives for "1".
                    char letter = CommonTools.numToLetter(String.valueOf(i+1));//数字转化成字母ABC
                    // The pattern removes the two-character sequence backslash-n from the text,
                    // not real line breaks.
                    tempButton.setText(letter + ". " + result[i].replaceAll("\\\\n", ""));
                    tempButton.setTextSize(15);
                    tempButton.setPadding(5,20,5,10);
                    // A transparent button drawable hides the radio circle, so options look like
                    // plain text rows.
                    tempButton.setButtonDrawable(android.R.color.transparent);
                    holder.singleChoose.addView(tempButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        }
        //选择答案
        holder.singleChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The checked id is only printed; the selection is not stored or sent anywhere.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println("tempButton="+checkedId);
            }
        });
    }
    /**
     * Strips brackets and quotes, shows "未选" when nothing is left, and otherwise maps each
     * zero-based index to a letter with a trailing comma. For example, ["0","2"] becomes 0,2, then
     * 1 and 3, then "A,C,". Both branches give this same format. A non-numeric piece makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void MyresponseAnswer(String responseAnswer, TextView myanwser) {
        String answer=responseAnswer.replaceAll("[\\[\\]]", "").replace("\"","");
        if ("".equals(answer)){
            myanwser.setText("未选");
        }else {
            //多选
            if (answer.indexOf(",")!= -1){
                String[] strArray = answer.replace("\"", "").split(",");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < strArray.length; i++) {
                    int choiceNum = Integer.parseInt(strArray[i])+1;
                    char letter = CommonTools.numToLetter(String.valueOf(choiceNum));
                    sb.append(letter).append(",");
                }
                myanwser.setText(sb.toString());
            }else {
                //单选
                String[] strArray = answer.split(",");

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < strArray.length; i++) {
                    String numText=strArray[i].replace("\"", "");
                    int numValue=Integer.parseInt(numText)+1;
                    char letter = CommonTools.numToLetter(String.valueOf(numValue));
                    sb.append(letter).append(",");
                }
                myanwser.setText(sb.toString());
            }

        }
    }
    /**
     * Each array element's "answer" string is a zero-based index, shifted by one and turned into a
     * letter, so answers 0 and 2 display as "[A, C]" through Arrays.toString. If an element lacks
     * "answer", the JSONException is caught and its slot stays null, which prints as "null".
     */
    private void trueanswer(JSONArray correctAnswer, TextView trueAnswer) {
        String[] StringshowAnswers = new String[correctAnswer.length()];
        for (int i = 0; i < correctAnswer.length(); i++) {
            JSONObject object = correctAnswer.optJSONObject(i);
            try {
                String answerText = object.getString("answer");
                int answerNum = Integer.parseInt(answerText)+1;
                char tanswer = CommonTools.numToLetter(String.valueOf(answerNum));
                System.out.println(tanswer);
                StringshowAnswers[i] = String.valueOf(tanswer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String arr = Arrays.toString(StringshowAnswers);
        // An empty correctAnswer array formats as "[]" and is shown blank.
        if ("[]".equals(arr)) {
            trueAnswer.setText("");
        } else {
            trueAnswer.setText(arr);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the single question held in mDatas.
        return 1;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;//题干
        ImageView tiImg;//图片
        RadioGroup singleChoose;//选项

        TextView coQuestion;//解析
        TextView txNumber;//排编号
        private TextView trueAnswer;
        private TextView myanwser;
        private TextView analysis;

        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);//题干名称
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);//题干图片
            singleChoose= (RadioGroup) itemView.findViewById(R.id.single_choose);//选项按钮

            coQuestion = (TextView) itemView.findViewById(R.id.co_question);//正确答案
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);//编号
            myanwser = (TextView) itemView.findViewById(R.id.myanwser);//我的选项
            trueAnswer = (TextView) itemView.findViewById(R.id.true_answer);//真实答案
            analysis = (TextView) itemView.findViewById(R.id.analysis);//解析
        }
    }
}
