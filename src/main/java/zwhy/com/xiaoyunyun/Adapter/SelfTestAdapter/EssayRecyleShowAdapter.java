/*
 * Renders one read-only review card for the single Bean_Tests the adapter holds. The card shows
 * the question title, its number, an optional image, the submitted answer, the correct answer and
 * the analysis. getItemCount reports exactly one row, so onBindViewHolder always fills the cached
 * views from the same mDatas, using trueanswer and MyresponseAnswer for the two answer fields. The
 * image URL joins Data.getNetIp, the item's fileUrl and the CTTS-Token value read from local
 * storage.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class EssayRecyleShowAdapter extends RecyclerView.Adapter<EssayRecyleShowAdapter.MyViewHolder> {
        private LayoutInflater mInflater;
        private Bean_Tests mDatas;
        /**
         * Written only when mDatas.analysis is non-null, so a null there leaves whatever the field
         * already held, which starts as null.
         */
        String analysis=null;

        private ShowPapersActivity mcontext;
        private String appurl;


        public EssayRecyleShowAdapter(ShowPapersActivity context, Bean_Tests datas) {
            this.mcontext = context;
            this.mDatas = datas;
            mInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {       //创建视图
            View view = mInflater.inflate(R.layout.item_show_singleapaper, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {      //onBinderViewHolder:填充数据
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            holder.itemView.setLayoutParams(lp);
            //设置数据
            final JSONArray correctAnswer = mDatas.correctAnswer;
            trueanswer(correctAnswer,holder.trueAnswer);
            MyresponseAnswer(mDatas.responseAnswer,holder.myanwser);
            //解析
            if (mDatas.analysis!=null) {
                analysis = mDatas.analysis;
            }
            // Both the literal text null and an empty string count as no analysis and show the
            // placeholder.
            if ("null".equals(analysis) || "".equals(analysis)) {
                holder.analysis.setText("略");
            } else {
                holder.analysis.setText(analysis);
            }
            holder.preparQuestion.setText(mDatas.questionTitle);
            // numsmall is zero-based, so 0 displays as 1.
            holder.txNumber.setText(String.valueOf(mDatas.numsmall + 1));
         if (mDatas.fileUrl!= null) {
                String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
                 appurl = Data.getNetIp();
                StringBuffer sb= new StringBuffer();
                sb.append(appurl);
                sb.append(mDatas.fileUrl);
                sb.append("?CTTS-Token=");
                sb.append(MYCTTS_Token);
                final String imgurl = sb.toString();
                // Caches the original download on disk, shows the error drawable on failure, and
                // displays a tenth-size thumbnail while the full image loads.
                Glide.with(mcontext).load(imgurl).fitCenter().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.error_img).thumbnail(0.1f).into(holder.tiImg);
            }
        }

        /**
         * Collects the "answer" string of each element in order and shows them as Arrays.toString
         * text, so answers x and y give [x, y]; an element without an "answer" key is caught and
         * leaves that slot null, printed as null.
         */
        private void trueanswer(JSONArray correctAnswer,TextView trueAnswer) {
            String[] StringshowAnswers = new String[correctAnswer.length()];
            for (int i = 0; i < correctAnswer.length(); i++) {
                JSONObject object = correctAnswer.optJSONObject(i);
                try {
                    String tanswer = object.getString("answer");
                    StringshowAnswers[i] = String.valueOf(tanswer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String arr= Arrays.toString(StringshowAnswers);
            // An empty JSONArray yields the string [], which is shown as blank rather than as
            // brackets.
            if ("[]".equals(arr)) {
                trueAnswer.setText("");
            }else {
                trueAnswer.setText(arr);
            }

        }

    /**
     * Turns the stored response into numbered lines. Take ["ab","c\nd"], where \n is a literal
     * backslash-n. The outer brackets go, and the backslash-n becomes a real newline. Splitting on
     * quote-comma gives "ab and "c/newline/d". Dropping the quotes yields 1答案:ab; and 2答案:c,
     * newline, d;, each on its own line.
     */
    private void MyresponseAnswer(String responseAnswer, TextView myanwser) {
        // The anchored patterns strip only a leading [ and a trailing ], so brackets inside an
        // answer survive.
        String unbracketed = responseAnswer.replaceAll("^\\[|\\]$","");
        String replaceresponse= unbracketed.replaceAll("\\\\n","\n");
        // Both an empty string and [] reach this branch, since [] becomes empty after stripping.
        if ("".equals(replaceresponse)) {
            myanwser.setText("未选");
        }else {
            // Splitting on a quote followed by a comma keeps commas inside an answer intact; the
            // leftover quotes are removed per piece below.
            String[] strArray = replaceresponse.split("\",");
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < strArray.length; i++) {
                String strres = strArray[i].replaceAll("\"", "");
                sb.append(i+1).append("答案:").append(strres).append(";").append("\n");
            }
            myanwser.setText(sb.toString());
        }


    }


    @Override
    public int getItemCount() {
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
            TextView preparQuestion;
            ImageView tiImg;
            TextView coQuestion,txNumber;
        private TextView myanwser;
        private TextView trueAnswer;
        private TextView analysis;

        public MyViewHolder(View itemView) {
                super(itemView);
                preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);
                tiImg = (ImageView) itemView.findViewById(R.id.ti_img);
                coQuestion = (TextView) itemView.findViewById(R.id.co_question);
                txNumber = (TextView) itemView.findViewById(R.id.tx_number);
            myanwser = (TextView)itemView.findViewById(R.id.myanwser);
            trueAnswer = (TextView)itemView.findViewById(R.id.true_answer);
            analysis = (TextView)itemView.findViewById(R.id.analysis);
            }
        }



        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            public void OnItemClick(View view, int postion, List<Bean_Tests> mDate);

            void OnItemLongClick(View view, int position);
        }

    }
