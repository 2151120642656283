/*
 * Binds the answer-review list of one paper page: each row shows a question from mDatas with its
 * options, the correct answer, the user's answer and an analysis, and row 0 also shows the parent
 * question mpo above it. Option strings arrive as bracketed, quoted text. They are stripped of
 * brackets and quotes, split on commas and turned into lettered RadioButtons with transparent
 * button drawables. Answers arrive as 0-based option indexes and become letters through
 * CommonTools.numToLetter after adding one. Image URLs join Data.getNetIp(), the question's
 * fileUrl and the stored CTTS-Token, and Glide loads them. The parent's option count, saved while
 * row 0 binds, is reused by b1_choice_question child rows.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
 * 显示答案的题目列表
 */
public class PaperRecycleShowAdapter extends RecyclerView.Adapter<PaperRecycleShowAdapter.MyViewHolder> {
    /**
     * Child questions, one per row; getItemCount returns its size.
     */
    private List<Bean_Tests> mDatas;
    /**
     * Parent question whose title, image and options fill the main_qus block of row 0.
     */
    private Bean_Tests mpo;
    private ShowPapersActivity mcontext;
    private LayoutInflater mInflater;
    /**
     * Number of parent options, written only when row 0 binds with a non-null mpo.choiceOptions;
     * it stays 0 until then, so b1 rows bound earlier get no option buttons.
     */
    private int FuResultlength;
    /**
     * Scratch holder for the bound row's analysis text; it is reset to null on every bind so a row
     * without analysis does not inherit the previous row's text.
     */
    String analysis = null;
    /**
     * Set by the constructor but overwritten with Data.getNetIp() before each image load, so the
     * image host always comes from Data.
     */
    private String appurl;
    private OnItemClickListener mOnItemClickListener;

    public PaperRecycleShowAdapter(ShowPapersActivity context, List<Bean_Tests> list, Bean_Tests po, String url) {
        mcontext = context;
        mDatas = list;
        mpo = po;
        this.appurl = url;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // 自定义的接口，用于回调点击事件
    public interface OnItemClickListener {
        void OnItemClick(View v, int pos, List<Bean_Tests> Tdatas);
        void OnItemLongClick(View v, int pos);

    }

    @Override
    public PaperRecycleShowAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_show_singleapaper, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder
                .itemView.getLayoutParams(); //取控件当前的布局参数
        holder.itemView.setLayoutParams(lp);//将布局参数应用到控件
        // Holders are recycled, so the parent block is hidden first and shown again only for
        // position 0; otherwise a holder reused from row 0 would keep showing it elsewhere.
        holder.main_qus.setVisibility(View.GONE);
        if (position == 0) {
            holder.main_qus.setVisibility(View.VISIBLE);
            if (mpo.fileUrl != null) {
                //获取token
                String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
                appurl = Data.getNetIp();
                // The URL has the form host + fileUrl + "?CTTS-Token=" + token, with the token
                // read from local storage on every bind.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(appurl);
                stringBuffer.append(mpo.fileUrl);
                stringBuffer.append("?CTTS-Token=");
                stringBuffer.append(MYCTTS_Token);
                String imgurl = stringBuffer.toString();
                Glide.with(mcontext)
                        .load(imgurl)
                        .fitCenter()
                        .skipMemoryCache(false)//使用内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                        .error(R.drawable.error_img)
                        .thumbnail(0.1f)
                        .into(holder.mtiImg);
            }
            // Old buttons are removed first so a recycled holder does not pile up options across
            // binds.
            holder.msingleChoose.removeAllViews();
            if (mpo.choiceOptions != null) {
                String choiceOptions = mpo.choiceOptions;
                //将[]去除
                String unbracketed = choiceOptions.replaceAll("[\\[\\]]", "");
                //去除双引号
                String stripped = unbracketed.replaceAll("\"", "");

                // Example: choiceOptions ["cat","dog"] becomes cat,dog after stripping and splits
                // into two options, labelled from numToLetter of 1 and 2. A comma inside an
                // option's text also splits it.
                String[] result = stripped.split(",");//按逗号分割
                FuResultlength = result.length;
                // A single part, including the one produced by an empty option string, adds no
                // buttons.
                if (result.length > 1) {
                    for (int i = 0; i < result.length; i++) {
                        // 创建一个新的RadioButton
                        RadioButton tempButton = new RadioButton(mcontext);
                        char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                        // The regex removes literal backslash-n character pairs from the option
                        // text, not real line breaks.
                        tempButton.setText(letter + ". " + result[i].replaceAll("\\\\n", ""));
                        // 设置RadioButton的内边距和风格
                        tempButton.setTextSize(15);
                        tempButton.setButtonDrawable(android.R.color.transparent);//替换按钮图片为透明;
                        // 将该RadioButton对象添加到RadioGroup中
                        holder.msingleChoose.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
            // The literal text "null" marks a missing title and is shown as empty.
            if ("null".equals(mpo.questionTitle)) {
                holder.mpreparQuestion.setText("");
            } else {
                holder.mpreparQuestion.setText(mpo.questionTitle);

            }
        }
        Bean_Tests zi = mDatas.get(position);
        //给真正答案赋值
        JSONArray correctAnswer = zi.correctAnswer;
        trueanswer(correctAnswer, holder.trueAnswer);
        //给我的答案赋值
        MyresponseAnswer(zi.responseAnswer, holder.myanwser);

        //给解析题赋值
        analysis = null;
        // Only a non-null analysis is copied; a null one leaves the field null and reaches the
        // else branch below.
        if (zi.analysis != null) {
            analysis = zi.analysis;

        }

        // Both the text "null" and an empty string are shown as 略.
        if ("null".equals(analysis) || "".equals(analysis)) {
            holder.analysis.setText("略");
        } else {
            holder.analysis.setText(analysis);
        }

        //给题目赋值
        holder.preparQuestion.setText(zi.questionTitle);
        //给题号赋值
        holder.txNumber.setText(String.valueOf(zi.numsmall + 1));

        //拿到图片的url,设置图片
        if (zi.fileUrl != null) {
            //获取token
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(appurl);
            stringBuffer.append(zi.fileUrl);
            stringBuffer.append("?CTTS-Token=");
            stringBuffer.append(MYCTTS_Token);
            String imgurl = stringBuffer.toString();
            Glide.with(mcontext)
                    .load(imgurl)
                    .fitCenter()
                    .skipMemoryCache(false)//使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                    .error(R.drawable.error_img)
                    .thumbnail(0.1f)
                    .into(holder.tiImg);
        } else {
            // Without clearing, a recycled holder could keep the previous row's image or receive
            // that row's still-running load.
            Glide.clear(holder.tiImg);
            holder.tiImg.setImageDrawable(null);
        }

        holder.singleChoose.removeAllViews();
        if (zi.choiceOptions != null) {
            String choiceOptions = zi.choiceOptions;
            //将[]去除
            String unbracketed = choiceOptions.replaceAll("[\\[\\]]", "");
            //去除双引号
            String stripped = unbracketed.replaceAll("\"", "");

            String[] result = stripped.split(",");//按逗号分割


            // b1 child rows take their button count from the parent's options (FuResultlength) and
            // show only the letters, because the option text sits in row 0's parent block; the
            // row's own result array is not used on this branch.
            if ("b1_choice_question".equals(zi.questionType)) {
                System.out.println("同父题选项数" + FuResultlength);
                if (FuResultlength > 1) {
                    for (int i = 0; i < FuResultlength; i++) {
                        // 创建一个新的RadioButton
                        RadioButton tempButton = new RadioButton(mcontext);
                        // 设置RadioButton的显示内容和风格
                        char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                        tempButton.setText(letter + ". ");
                        tempButton.setTextSize(15);
                        tempButton.setGravity(Gravity.CENTER);
                        tempButton.setButtonDrawable(android.R.color.transparent);//替换按钮图片为透明;
                        // 将该RadioButton对象添加到RadioGroup中
                        holder.singleChoose.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            } else {
                if (result.length > 1) {
                    for (int i = 0; i < result.length; i++) {
                        // 创建一个新的RadioButton
                        RadioButton tempButton = new RadioButton(mcontext);
                        // 设置RadioButton的显示内容、内边距和风格
                        char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                        tempButton.setText(letter + ". " + result[i].replaceAll("\\\\n", ""));
                        tempButton.setTextSize(15);
                        tempButton.setPadding(5, 20, 5, 10);
                        tempButton.setButtonDrawable(android.R.color.transparent);//替换按钮图片为透明;
                        // 将该RadioButton对象添加到RadioGroup中
                        holder.singleChoose.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }
        //设置点击事件
        holder.singleChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }

            private String selectRadioBtn() {
                //获取选中按钮的字母
                RadioButton radioButton = (RadioButton) holder.itemView.findViewById(holder.singleChoose.getCheckedRadioButtonId());
                String label = radioButton.getText().toString().trim();
                String myans = (String) label.subSequence(0, 1); //截取字母
                System.out.println("xuan---" + label + "字母--" + myans);
                return myans;
            }
        });
    }

    /**
     * Turns a stored response such as ["0","2"] into letters: removing brackets and quotes gives
     * 0,2, and each 0-based index plus one goes through CommonTools.numToLetter. One index shows a
     * single letter with no comma; several show each letter followed by a comma, so the text ends
     * with a comma. An empty response shows 空, and a part that is not an integer makes
     * Integer.parseInt throw.
     */
    private void MyresponseAnswer(String responseAnswer, TextView myanwser) {
        String answer = responseAnswer
                .replaceAll("[\\[\\]]", "").replace("\"", "");//将中括号和双引号去全部掉
        if ("".equals(answer)) {
            myanwser.setText("空");
        } else {
            if (answer.indexOf(",") == -1) {
                String after = answer.replace("\"", "");
                int optionNum = (Integer.parseInt(after)) + 1;
                char anwser = CommonTools.numToLetter(String.valueOf(optionNum));
                myanwser.setText(String.valueOf(anwser));
            } else {
                String[] strArray = answer.split(",");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < strArray.length; i++) {
                    String after = strArray[i].replace("\"", "");
                    int optionNum = (Integer.parseInt(after)) + 1;
                    char anwser = CommonTools.numToLetter(String.valueOf(optionNum));
                    stringBuffer.append(anwser);
                    stringBuffer.append(",");
                }
                myanwser.setText(stringBuffer.toString());
            }

        }
    }

    /**
     * Reads the "answer" field of each object in correctAnswer as a 0-based index, converts index
     * plus one to a letter and shows all of them through Arrays.toString in the form [x, y]. An
     * empty array makes Arrays.toString return "[]", which is shown as empty text. A JSONException
     * leaves that slot null, and Arrays.toString prints it as null.
     */
    private void trueanswer(JSONArray correctAnswer, TextView trueAnswer) {
        String[] StringshowAnswers = new String[correctAnswer.length()];
        int length = correctAnswer.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = correctAnswer.optJSONObject(i);
            int optionNum;
            try {
                String showAnswer = object.getString("answer");
                optionNum = Integer.parseInt(showAnswer)+1;
                System.out.println("answer----" + showAnswer+optionNum);
                char tanswer = CommonTools.numToLetter(String.valueOf(optionNum));
                System.out.println(tanswer);
                StringshowAnswers[i] = String.valueOf(tanswer);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String answersText = Arrays.toString(StringshowAnswers);
        if ("[]".equals(answersText)) {
            trueAnswer.setText("");
        } else {
            trueAnswer.setText(answersText);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds a row's views; mpreparQuestion, mtiImg and msingleChoose are filled only inside row
     * 0's parent block.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;
        ImageView tiImg;
        RadioGroup singleChoose;
        TextView coQuestion;
        TextView txNumber;
        LinearLayout main_qus;
        TextView mpreparQuestion;
        ImageView mtiImg;
        RadioGroup msingleChoose;
        TextView mtxNumber;
        private TextView myanwser;
        private TextView trueAnswer;
        private TextView analysis;


        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);
            singleChoose = (RadioGroup) itemView.findViewById(R.id.single_choose);
            coQuestion = (TextView) itemView.findViewById(R.id.co_question);
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);
            main_qus = (LinearLayout) itemView.findViewById(R.id.main_qus);
            mpreparQuestion = (TextView) itemView.findViewById(R.id.mprepar_question);
            mtiImg = (ImageView) itemView.findViewById(R.id.mti_img);
            msingleChoose = (RadioGroup) itemView.findViewById(R.id.msingle_choose);
            mtxNumber = (TextView) itemView.findViewById(R.id.mtx_number);
            myanwser = (TextView) itemView.findViewById(R.id.myanwser);
            trueAnswer = (TextView) itemView.findViewById(R.id.true_answer);
            analysis = (TextView) itemView.findViewById(R.id.analysis);
        }
    }
}
