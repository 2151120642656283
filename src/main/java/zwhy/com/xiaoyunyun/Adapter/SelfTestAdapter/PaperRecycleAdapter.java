/*
 * Builds the answering screen for a compound question: one row per sub-question in mDatas, with
 * the parent question mpo (title, image, options) drawn above row 0 only. Binding row 0 also
 * parses the parent's options into FuResult. Rows of type b1_choice_question reuse FuResult as
 * their own choices, so they show no options until row 0 has been bound. Each row rebuilds its
 * RadioGroup, re-checks the saved answer, then reports new picks to DoPapersActivity.showAnswer.
 * For TestType Self, a button reveals the correct letters and the analysis.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class PaperRecycleAdapter extends RecyclerView.Adapter<PaperRecycleAdapter.MyViewHolder> {
    private List<Bean_Tests> mDatas;
    private LayoutInflater mInflater;
    private Bean_Tests mpo;
    private DoPapersActivity mcontext;
    private String appurl;
    /**
     * Shared by all rows and overwritten on every bind, which is why each bind copies it into
     * itemAnalysis for its own click handler.
     */
    String analysis=null;
    /**
     * Option count and texts parsed from the parent when row 0 is bound; the count is zero until
     * then, which keeps the b1 loop from reading the still-null array.
     */
    private int FuResultlength;
    private String[] FuResult;

    public PaperRecycleAdapter(DoPapersActivity context, List<Bean_Tests> paperList, Bean_Tests po, String appurl) {
        this.mcontext = context;
        this.mDatas = paperList;
        this.mpo = po;
        this.appurl = appurl;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {       //创建视图
        View view = mInflater.inflate(R.layout.item_item_tiviewpaper, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {      //onBinderViewHolder:填充数据
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        // Only row 0 carries the parent block; other rows hide it, so a recycled holder never
        // shows it twice.
        if (position == 0) {
            holder.main_qus.setVisibility(View.VISIBLE);
            // Holders are recycled, so old option buttons are removed before new ones are added.
            holder.msingleChoose.removeAllViews();
            if (mpo.fileUrl != null) {
                String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
                appurl = Data.getNetIp();
                StringBuffer sb = new StringBuffer();
                sb.append(appurl);
                sb.append(mpo.fileUrl);
                sb.append("?CTTS-Token=");
                sb.append(MYCTTS_Token);
                final String imgurl = sb.toString();
                Glide.with(mcontext).load(imgurl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.error_img).fitCenter().thumbnail(0.1f).into(holder.mtiImg);
                // Tapping the image opens it in ImageViewActivity with the same token-bearing URL.
                holder.mtiImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewActivity.startImageViewActivity(mcontext, imgurl);
                    }
                });
            }
            // choiceOptions  选项  holder.msingleChoose
            if (mpo.choiceOptions != null) {
                String mchoiceOptions = mpo.choiceOptions;
                // Removes every bracket, not only the outer ones. Take ["x","y"]: it becomes
                // "x","y", and the split on quote-comma gives "x and "y". Once the quotes are
                // dropped, the buttons read letter. x and letter. y, the letters coming from
                // CommonTools.numToLetter for 1 and 2.
                String stripped = mchoiceOptions.replaceAll("[\\[\\]]","");
                final String[] result = stripped.split("\",");
                FuResultlength = result.length;
                FuResult = result;
                if (result.length > 0) {
                    // An empty option list [] strips to an empty string, which split returns as
                    // one empty element, so this check adds no buttons for it.
                    if (!TextUtils.isEmpty(result[0])) {
                        for (int i = 0; i < result.length; i++) {
                            RadioButton tempButton = new RadioButton(mcontext);
                            String strres = result[i].replaceAll("\"", "");
                            char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                            String label = letter + ". " + strres;
                            String cleanLabel = label.replaceAll("\\\\n", "");      //去掉换行符
                            tempButton.setText(cleanLabel);
                            tempButton.setTextSize(15);
                            // A transparent button drawable hides the radio circle, so the
                            // parent's options read as plain text.
                            tempButton.setButtonDrawable(android.R.color.transparent);
                            holder.msingleChoose.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                }
            }
            // A title stored as the text null is shown blank.
            if ("null".equals(mpo.questionTitle)) {
                holder.mpreparQuestion.setText("");
            }else
            holder.mpreparQuestion.setText(mpo.questionTitle);
        } else {
            holder.main_qus.setVisibility(View.GONE);
        }
        // Row 0 is both the parent block and the first sub-question; an empty list shows neither.
        final Bean_Tests zi = mDatas.get(position);      //按顺序取某一题，再取mpo内容
        final JSONArray correctAnswer = zi.correctAnswer;
        //解析
        if (zi.analysis!=null) {
            analysis = zi.analysis;
        } else {
            analysis = "";
        }
        // 解析在绑定时保存，点击时显示本题的解析
        final String itemAnalysis = analysis;
        holder.preparQuestion.setText(zi.questionTitle);
        holder.txNumber.setText(String.valueOf(zi.numsmall + 1));
        if (zi.fileUrl != null) {
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();

            StringBuffer sb = new StringBuffer();
            sb.append(appurl);
            sb.append(zi.fileUrl);
            sb.append("?CTTS-Token=");
            sb.append(MYCTTS_Token);
            final String imgurl = sb.toString();
            Glide.with(mcontext).load(imgurl).error(R.drawable.error_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().thumbnail(0.1f).into(holder.tiImg);
            holder.tiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewActivity.startImageViewActivity(mcontext, imgurl);
                }
            });
        } else {
            // Without a fileUrl, the pending Glide request, the image and the click listener are
            // cleared, so a recycled holder does not keep showing or opening the previous
            // question's picture.
            Glide.clear(holder.tiImg);
            holder.tiImg.setImageDrawable(null);
            holder.tiImg.setOnClickListener(null);
        }

        // Detached first because check() below fires OnCheckedChangeListener. Otherwise, restoring
        // a saved answer, or a recycled holder's listener tied to an earlier question, would be
        // reported as a fresh pick.
        holder.singleChoose.setOnCheckedChangeListener(null);
        holder.singleChoose.removeAllViews();
        // choiceOptions  选项  holder.singleChoose
        if (zi.choiceOptions != null) {
            // -1 means no saved answer and matches no button index.
            int IntresponseAnswer = -1;
            String choiceOptions = zi.choiceOptions;
            String stripped = choiceOptions.replaceAll("[\\[\\]]","");
            final String[] result = stripped.split("\",");
            final String responseAnswer = zi.responseAnswer;
            // A saved answer marks the question on the answer card, and its text must reduce to a
            // single integer. Take ["2"]: after brackets and quotes are removed it becomes index
            // 2, so the third button is checked.
            if (!("[]".equals(responseAnswer) || "".equals(responseAnswer))) {
                DoPapersActivity.showAnswercard(zi.numsmall);            //---answercard用
                String unbracketed = responseAnswer.replaceAll("[\\[\\]]","");     //答案
                String replaceAnswer = unbracketed.replaceAll("\"", "");     //答案
                IntresponseAnswer = Integer.valueOf(replaceAnswer);
            }
            // b1 sub-questions take their options from FuResult, filled when row 0 was bound.
            if ("b1_choice_question".equals(zi.questionType)) {                  //父题同子题
                System.out.println("同父题选项数"+FuResultlength);
                if (FuResultlength > 0) {
                    if (!TextUtils.isEmpty(FuResult[0])) {
                        for (int i = 0; i < FuResultlength; i++) {
                            RadioButton tempButton = new RadioButton(mcontext);
                            char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                            tempButton.setText(letter + ". " + FuResult[i].replaceAll("\"", ""));
                            tempButton.setTextSize(15);
                            tempButton.setGravity(Gravity.CENTER);
                            holder.singleChoose.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (i == IntresponseAnswer) {
                                // check runs after addView because the RadioGroup gives an id-less
                                // button a generated id when it is added.
                                holder.singleChoose.check(tempButton.getId());
                            }
                        }
                    }
                }
            } else {               //其他题型
                if (result.length > 0) {
                    if (!TextUtils.isEmpty(result[0])) {
                        for (int i = 0; i < result.length; i++) {
                            RadioButton tempButton = new RadioButton(mcontext);
                            String strres = result[i].replaceAll("\"", "");
                            char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                            String label = letter + ". " + strres;
                            String cleanLabel = label.replaceAll("\\\\n", "");      //去掉换行符
                            tempButton.setText(cleanLabel);
                            tempButton.setTextSize(15);
                            holder.singleChoose.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (i == IntresponseAnswer) {
                                holder.singleChoose.check(tempButton.getId());
                            }
                        }
                    }
                }
            }
        }

        // Attached only after the buttons are rebuilt and the saved answer restored, so it reacts
        // only to the user's taps.
        holder.singleChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String myans = selectRadioBtn();
                // The first label character is the option letter. It is converted back to a number
                // and reduced by 1, giving the same zero-based index form that saved answers are
                // compared with.
                int optionIndex = CommonTools.letterToNum(myans)-1;
                DoPapersActivity.showAnswer(zi.numsmall, zi.questionId, optionIndex);
            }

            private String selectRadioBtn() {
                // Finds the checked button by the group's checked id within this row's view.
                RadioButton radioButton = (RadioButton) holder.itemView.findViewById(holder.singleChoose.getCheckedRadioButtonId());        //选中选项（答案）
                String label = radioButton.getText().toString().trim();
                String myans = (String) label.subSequence(0, 1);

                System.out.println("选---" + label + "字母--" + myans);
                return myans;
            }
        });

        //显示答案
        if ("Self".equals(mpo.TestType)) {
            holder.showanwser.setVisibility(View.VISIBLE);            //练习卷能显示答案
        } else {
            holder.showanwser.setVisibility(View.GONE);            //考试不能显示答案
        }

        //显示答案按钮
        holder.showanwser.setOnClickListener(new View.OnClickListener() {
            // Reveals the correct letters and this row's analysis; an analysis of the text null or
            // an empty one shows 解析略.
            @Override
            public void onClick(View v) {
                gettrueanswer(correctAnswer,holder.trueanswer);
                holder.linAnswer.setVisibility(View.VISIBLE);
                if("null".equals(itemAnalysis)||"".equals(itemAnalysis)) {
                    holder.jiexi.setText("解析略");
                }else {
                    holder.jiexi.setText(itemAnalysis);}
            }
        });
    }

    /**
     * Each element's "answer" is a zero-based option index, shifted by one before
     * CommonTools.numToLetter, so index 0 shows the letter for 1. An element without "answer" is
     * caught and left null.
     */
    private void gettrueanswer(JSONArray correctAnswer,TextView trueanswer) {
        String[] StringshowAnswers = new String[correctAnswer.length()];
        for (int i = 0; i < correctAnswer.length(); i++) {
            JSONObject object = correctAnswer.optJSONObject(i);
            try {
                String answerText = object.getString("answer");
                int answerIndex = Integer.parseInt(answerText);
                char tanswer = CommonTools.numToLetter(String.valueOf(answerIndex+1));
                System.out.println(tanswer);
                StringshowAnswers[i] = String.valueOf(tanswer);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String arr= Arrays.toString(StringshowAnswers);
        // An empty correctAnswer gives [], in which case the view keeps its current text instead
        // of being cleared.
        if (!"[]".equals(arr)) {
            trueanswer.setText(Arrays.toString(StringshowAnswers));
        }

    }


    @Override
    public int getItemCount() {
        // One row per sub-question; the parent block adds no extra row.
        return mDatas.size();
    }


    /**
     * Holds both the parent-block views inside main_qus and the sub-question views, each looked up
     * once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;
        ImageView tiImg;
        RadioGroup singleChoose;
        TextView coQuestion, txNumber;

        LinearLayout main_qus;
        TextView mpreparQuestion;
        ImageView mtiImg;
        RadioGroup msingleChoose;
        TextView mtxNumber;
        private Button showanwser;
        private TextView trueanswer;
        private LinearLayout linAnswer;
        private TextView jiexi;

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
            //显示答案
            showanwser = (Button)itemView.findViewById(R.id.showanwser);
            trueanswer = (TextView)itemView.findViewById(R.id.trueanswer);
            jiexi = (TextView)itemView.findViewById(R.id.jiexi);
            linAnswer = (LinearLayout)itemView.findViewById(R.id.lin_answer);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void OnItemClick(View view, int postion, List<Bean_Tests> mDate);

        public void OnItemLongClick(View view, int position);
    }
}
