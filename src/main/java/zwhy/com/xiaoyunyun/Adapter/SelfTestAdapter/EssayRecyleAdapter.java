/*
 * Shows one essay question from a Bean_Tests object in a single-row list and saves the typed
 * answer when the edit box loses focus. Binding fills the title and number, restores a saved
 * response, and optionally loads an image whose URL carries the stored token. It also attaches the
 * same character filter that CompletionRecycleAdapter uses. The answer is handed to
 * DoPapersActivity.showEssayAnswer as a one-element JSON array, and the restore step expects that
 * bracketed, quoted shape back.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class EssayRecyleAdapter extends RecyclerView.Adapter<EssayRecyleAdapter.MyViewHolder> {
    private DoPapersActivity mcontext;
    private LayoutInflater mInflater;
    private Bean_Tests mDatas;
    private OnItemClickListener mOnItemClickListener;
    private String stressayedit;
    String analysis = null;

    public EssayRecyleAdapter(DoPapersActivity context, Bean_Tests datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * CompletionRecycleAdapter's setter also takes this type, so one listener implementation fits
     * both adapters.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Tests> mData);//单击事件

        void OnItemLongClick(View view, int position);//长按事件
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_essay_tiviewpaper, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        JSONArray correctAnswer = mDatas.correctAnswer;
        if (mDatas.analysis != null) {
            analysis = mDatas.analysis;
        }
        holder.preparQuestion.setText(mDatas.questionTitle);
        // numsmall counts from zero, so the first question shows 1.
        holder.txNumber.setText(String.valueOf(mDatas.numsmall + 1));
        holder.txNumber.requestFocus();

        String responseAnswer = mDatas.responseAnswer;
        if (!"[]".equals(responseAnswer) && !"".equals(responseAnswer)) {
            // Any response other than "[]" or "" marks this question on the answer card.
            DoPapersActivity.showAnswercard(mDatas.numsmall);
            // Cuts two characters from each end, which assumes the form ["text"]; for example
            // ["ab"] gives ab. A response shorter than four characters makes substring throw.
            String innerText = responseAnswer.substring(2, responseAnswer.length() - 2);
            // The regex matches a backslash followed by n and turns each such pair into a real
            // line break, so line1\nline2 is restored as two lines.
            String answerText = innerText.replaceAll("\\\\n", "\n");
            holder.essayEdit.setText(answerText);
        }
        if (mDatas.fileUrl!=null) {
            // Builds Data.getNetIp(), then fileUrl, then "?CTTS-Token=" followed by the locally
            // stored token, so the image request carries that token.
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();
            StringBuffer sb=new StringBuffer();
            sb.append(appurl);
            sb.append(mDatas.fileUrl);
            sb.append("?");
            sb.append("CTTS-Token");
            sb.append("=");
            sb.append(MYCTTS_Token);
            final String imgurl=sb.toString();
            Glide.with(mcontext).load(imgurl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.error_img)
                    .fitCenter()
                    .thumbnail(0.1f)
                    .into(holder.tiImg);
            // Tapping the image opens the same token-bearing URL in ImageViewActivity.
            holder.tiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewActivity.startImageViewActivity(mcontext,imgurl);
                   
                }
            });
        }
        holder.showanwser.setVisibility(View.GONE);
        // Attached after the saved text was set, so restored text is not filtered; only later
        // input is.
        holder.essayEdit.setFilters(new InputFilter[]{inputFilter});
        // The answer is sent only when focus leaves the box, so text typed while focus stays there
        // is not saved until that happens.
        holder.essayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocus) {

                if (isFocus) {
                    System.out.println("获取焦点");
                } else {
                    // Empty text is sent too, as [""], so clearing the box replaces the stored
                    // answer.
                    String myans = holder.essayEdit.getText().toString();
                    // Handed on as a JSON array of one text, so that its commas don't split it.
                    DoPapersActivity.showEssayAnswer(mDatas.numsmall, mDatas.questionId, new JSONArray().put(myans).toString());
                }
            }
        });

    }

    private String appurl;
    private Handler handler = new Handler();

    @Override
    public int getItemCount() {
        // Always one row, since the adapter holds a single question.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;
        ImageView tiImg;
        TextView coQuestion;
        TextView txNumber;
        private Button showanwser;
        private TextView trueanswer;
        private TextView jiexi;
        private LinearLayout linAnswer;
        private EditText essayEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);
            coQuestion = (TextView) itemView.findViewById(R.id.co_question);
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);
            showanwser = (Button) itemView.findViewById(R.id.showanwser);
            trueanswer = (TextView) itemView.findViewById(R.id.trueanswer);
            jiexi = (TextView) itemView.findViewById(R.id.jiexi);
            linAnswer = (LinearLayout) itemView.findViewById(R.id.lin_answer);

            essayEdit = (EditText) itemView.findViewById(R.id.essayEdit);

        }
    }

    /**
     * Returning "" drops the whole inserted chunk, so a paste with one matching character is
     * rejected entirely and a toast is shown; returning null keeps the input as typed.
     */
    InputFilter inputFilter = new InputFilter() {

        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            Matcher emojiMatcher = emoji.matcher(charSequence);
            if (emojiMatcher.find()) {
                Toast.makeText(mcontext, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
}
