/*
 * Renders one single-choice question from a Bean_Tests as the only row of a RecyclerView inside
 * DoPapersActivity. Binding fills in the title and the one-based number, loads an optional image,
 * turns the choiceOptions string into radio buttons and restores a saved response. Selecting a
 * button reports the zero-based option index back to the static DoPapersActivity.showAnswer. For
 * self tests, a button reveals the correct letters and the analysis text.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SingleRecycleAdapter extends RecyclerView.Adapter<SingleRecycleAdapter.MyViewHolder> {

    private DoPapersActivity mcontext;
    private Bean_Tests mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Copied from the bean at bind time when it is non-null; the show-answer click reads it.
     */
    String analysis = null;
    /**
     * Set on each bind from Data.getNetIp() rather than in the constructor.
     */
    private String appurl;
    public SingleRecycleAdapter(DoPapersActivity context,  Bean_Tests datas) {
        this.mcontext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_item_tiviewpaper, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);

        final JSONArray correctAnswer = mDatas.correctAnswer;
        if(mDatas.analysis != null) {
         analysis = mDatas.analysis;
        }

        holder.preparQuestion.setText(mDatas.questionTitle);
        // numsmall is zero-based, so the first question shows 1.
        holder.txNumber.setText(String.valueOf(mDatas.numsmall+1));

        final String imgurl;
        if(mDatas.fileUrl != null){

        // The image URL is the server base, then fileUrl, then a CTTS-Token query parameter
        // carrying the token stored locally under that key.
        String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
        appurl = Data.getNetIp();

        StringBuffer sb = new StringBuffer();
        sb.append(appurl);
        sb.append(mDatas.fileUrl);
        sb.append("?CTTS-Token=");
        sb.append(MYCTTS_Token);
        imgurl = sb.toString();
        // Glide shows a thumbnail at a tenth of the size first, keeps the source on disk and falls
        // back to error_img if loading or decoding fails.
        Glide.with(mcontext)
                .load(imgurl)
                .fitCenter()
                .skipMemoryCache(false)//是否跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(R.drawable.error_img)//载入或解码失败加载图片
                .thumbnail(0.1f)//先加载缩略图
                .into(holder.tiImg);//目标image最终被填入资源


        holder.tiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // imgurl is final so this listener can open the same token-bearing URL in
                // ImageViewActivity.
                ImageViewActivity.startImageViewActivity(mcontext, imgurl);

            }
        });

        }

          if (mDatas.choiceOptions != null) {
              int IntresponseAnswer = -1;
              String choiceOptions = mDatas.choiceOptions;
              // Options arrive as one JSON-like text. For example, ["Red","Blue"] loses its
              // brackets to become "Red","Blue". Splitting on quote-comma then gives "Red and
              // "Blue", and stripping the quotes leaves Red and Blue.
              String stripped = choiceOptions.replaceAll("[\\[\\]]", "");
              String[] result = stripped.split("\",");
              final String responseAnswer = mDatas.responseAnswer;
              // A saved answer such as ["2"] is reduced to 2, the zero-based index of the option
              // to check, and DoPapersActivity.showAnswercard is called with this question's
              // number.
              if(!"[]".equals(responseAnswer) && !"".equals(responseAnswer)){

                  DoPapersActivity.showAnswercard(mDatas.numsmall);
                  String unbracketed = responseAnswer.replaceAll("[\\[\\]]", "");
                  IntresponseAnswer =  Integer.valueOf(unbracketed.replaceAll("\"", ""));

              }
              // An empty options string splits into a single empty element, and this check turns
              // that into no buttons.
              if (result.length > 0 && !TextUtils.isEmpty(result[0])) {
                  for (int i = 0; i < result.length; i++) {
                      final RadioButton tempButton = new RadioButton(mcontext);
                      final String strres = result[i].replaceAll("\"", "");
                      // Each label starts with the letter for the one-based option number,
                      // followed by ". ", and literal backslash-n sequences are removed from the
                      // text; selectRadioBtn later reads that first letter back.
                      char letter = CommonTools.numToLetter(String.valueOf(i + 1));
                      tempButton.setText(letter + ". " + strres.replaceAll("\\\\n",""));
                      tempButton.setTextSize(15);
                      holder.singleChoose.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                      // check runs after addView, so the button already belongs to the group; with
                      // no saved answer the index stays -1 and nothing is checked.
                      if(i == IntresponseAnswer){
                          holder.singleChoose.check(tempButton.getId());
                      }
                  }
              }
          }

        // The listener is attached after the buttons are built, so the preselection made on a
        // fresh holder does not report an answer.
        holder.singleChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                System.out.println("tempButton="+checkedId);

                String myans = selectRadioBtn();
                // letterToNum turns the label's first letter back into its one-based number, and
                // subtracting 1 gives the same zero-based index as the loop counter i.
                int optionIndex =  CommonTools.letterToNum(myans)-1;
                DoPapersActivity.showAnswer(mDatas.numsmall,mDatas.questionId,optionIndex);
            }

            private String selectRadioBtn() {
                RadioButton radioButton = (RadioButton) holder.itemView.findViewById(holder.singleChoose.getCheckedRadioButtonId());
                String label = radioButton.getText().toString().trim();
                String myans = (String) label.subSequence(0, 1);
                System.out.println("xuan---"+label+"字母--"+myans);
                return myans;
            }
        });

        // The answer button is offered only when TestType is Self; for other tests it is hidden.
        if("Self".equals(mDatas.TestType)){
            holder.showanwser.setVisibility(View.VISIBLE);
        }else{
            holder.showanwser.setVisibility(View.GONE);
        }

        holder.showanwser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gettrueanswer(correctAnswer,holder.trueanswer);
                holder.linAnswer.setVisibility(View.VISIBLE);
                // When the analysis is null, the string "null" or empty, placeholder text is shown
                // instead.
                if(analysis != null && !"null".equals(analysis) && !"".equals(analysis) ){
                holder.jiexi.setText(analysis);
                }else {
                    holder.jiexi.setText("解析略");
                }

            }
        });

          }

    /**
     * Each entry of correctAnswer carries a zero-based index string under answer, which is shifted
     * to one-based and mapped through numToLetter. For example, answers "0" and "2" become the
     * numbers 1 and 3 and are shown as their two letters in Arrays.toString form, such as [x, y].
     */
    private void gettrueanswer(JSONArray correctAnswer, TextView trueanswer) {

        String[] StringshowAnswers = new String[correctAnswer.length()];

        for (int i = 0; i <correctAnswer.length(); i++) {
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
                // An empty correctAnswer array prints as [], and in that case the TextView keeps
                // its current text.
                if(!"[]".equals(arr)){
                trueanswer.setText(Arrays.toString(StringshowAnswers));
                }
    }

    @Override
    public int getItemCount() {
        // The adapter always shows exactly one row, the single question.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView preparQuestion;
        ImageView tiImg;
        RadioGroup singleChoose;
        TextView coQuestion;
        TextView txNumber;

        private Button showanwser;
        private TextView trueanswer;
        private TextView jiexi;
        private LinearLayout linAnswer;

        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);
            singleChoose = (RadioGroup) itemView.findViewById(R.id.single_choose);
            coQuestion = (TextView) itemView.findViewById(R.id.co_question);
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);

            showanwser = (Button) itemView.findViewById(R.id.showanwser);
             trueanswer = (TextView) itemView.findViewById(R.id.trueanswer);
             jiexi = (TextView) itemView.findViewById(R.id.jiexi);
            linAnswer = (LinearLayout) itemView.findViewById(R.id.lin_answer);

        }

    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position,List<Bean_Tests> mDatas);
        void OnItemLongClick(View view ,int position);
    }

}
