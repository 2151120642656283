/*
 * Shows a single fill-in-the-blank question from one Bean_Tests object and saves the typed answers
 * back through DoPapersActivity. Binding counts the matched bracket pairs in the title to decide
 * how many EditText blanks to add. It fills those blanks from the saved response and loads an
 * optional image whose URL carries the stored token. Every blank shares one Handler and one
 * delayRun, so each edit cancels the pending save and schedules a new one 2 s later. That save
 * joins the text of all blanks in EditTextlist with commas. An input filter rejects any text that
 * matches its character ranges.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class CompletionRecycleAdapter extends RecyclerView.Adapter<CompletionRecycleAdapter.MyViewHolder> {
    private DoPapersActivity mcontext;
    private LayoutInflater mInflater;
    private Bean_Tests mDatas;
    private EssayRecyleAdapter.OnItemClickListener mOnItemClickListener;
    private String stressayedit;
    String analysis = null;
    /**
     * Each blank created in onBindViewHolder is appended here in creation order, and delayRun
     * reads them in that order to build the saved answer.
     */
    private List<EditText> EditTextlist = new ArrayList<EditText>();

    public CompletionRecycleAdapter(DoPapersActivity context, Bean_Tests datas) {
        mcontext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }


    public interface OnItemClickListener {
        void OnItemClick(View view, int position, List<Bean_Tests> mData);//单击事件

        void OnItemLongClick(View view, int position);//长按事件
    }

    public void setOnItemClickListener(EssayRecyleAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_completion_tiviewpaper, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(lp);
        JSONArray correctAnswer = mDatas.correctAnswer;

        if (mDatas.analysis != null) {
            analysis = mDatas.analysis;
        }
        holder.preparQuestion.setText(mDatas.questionTitle);
        // numsmall counts from zero, so the first question shows 1.
        holder.txNumber.setText(String.valueOf(mDatas.numsmall + 1));
        // The title must not be null, because countBracketPairs calls length() on it.
        int blankCount = countBracketPairs(mDatas.questionTitle);
        // With no fileUrl, no image is loaded and no click handler is set on the image view.
        if (mDatas.fileUrl!=null) {
            String MYCTTS_Token = CommonTools.loadDataFromLocalXML(mcontext, "CTTS-Token");
            appurl = Data.getNetIp();
            // Builds Data.getNetIp(), then fileUrl, then the query "?CTTS-Token=" followed by the
            // token stored locally under that same key, so the image request carries the token.
            StringBuffer sb=new StringBuffer();
            sb.append(appurl);
            sb.append(mDatas.fileUrl);
            sb.append("?");
            sb.append("CTTS-Token");
            sb.append("=");
            sb.append(MYCTTS_Token);
            final String imgurl=sb.toString();
            Glide.with(mcontext)
                    .load(imgurl).error(R.drawable.error_img)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .thumbnail(0.1f)
                    .into(holder.tiImg);
            // Opens the same token-bearing URL in ImageViewActivity.
            holder.tiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageViewActivity.startImageViewActivity(mcontext,imgurl);
                }
            });
        }
        holder.showanwser.setVisibility(View.GONE);
        String responseAnswer = mDatas.responseAnswer;
        String[] savedAnswers = null;
        // responseAnswer is array-like text. "[]" or "" means not yet answered, so the answer card
        // is not marked and savedAnswers stays null.
        if (!"[]".equals(responseAnswer) && !"".equals(responseAnswer)) {
            DoPapersActivity.showAnswercard(mDatas.numsmall);

            // Strips the outer brackets and quotes, then splits on commas. Example: ["a","b"] gives {a, b}.
            String[] answerParts = responseAnswer.replaceAll("^\\[|\\]$", "").replaceAll("\"", "").split(",");
            System.out.println("shu======" + answerParts.length);
            // split drops trailing empty strings. So a,, yields just {a}, and text made only of
            // commas yields an empty array; any blank past the array's end falls back to its hint
            // below.
            savedAnswers = new String[answerParts.length];
            if (answerParts.length > 0) {
                for (int i = 0; i < answerParts.length; i++) {
                    savedAnswers[i] = answerParts[i];
                    System.out.println(savedAnswers[i]);
                }
            }
        }
        // One EditText per matched bracket pair. With zero pairs, whether there are no brackets or
        // they are unbalanced, no blank is shown.
        for (int i = 0; i < blankCount; i++) {
            final EditText et = new EditText(mcontext);
            et.setBackgroundResource(R.drawable.shape_witwin_edit);
            et.setTop(2);
            // Set before setText, so a restored answer also passes through the filter.
            et.setFilters(new InputFilter[]{inputFilter});
            {
                if (savedAnswers == null) {
                    et.setHint("这是第" + (i + 1) + "个填空");
                } else {
                    if (savedAnswers.length > i) {

                        // Saved entries equal to "null" or to a lone quote count as unanswered and
                        // keep the numbered hint.
                        if ("\"".equals(savedAnswers[i]) || "null".equals(savedAnswers[i])) {
                            et.setHint("这是第" + (i + 1) + "个填空");
                        } else {
                            et.setText(savedAnswers[i]);
                        }
                    } else {
                        et.setHint("这是第" + (i + 1) + "个填空");
                    }
                }
            }
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // delayRun is shared by all blanks, so typing in any blank cancels a save that
                    // another blank scheduled. Only the timer of the last edit fires, and it saves
                    // every blank.
                    if (delayRun != null) {
                        //每次editText有变化的时候，则移除上次发出的延迟线程
                        handler.removeCallbacks(delayRun);
                        System.out.print("关闭handler");
                    }
                    // An emptied field schedules a save too, so a cleared blank is stored.
                    if (!TextUtils.isEmpty(et.getText())) {

                        stressayedit = et.getText().toString();

                    }
                    //延迟2000ms，如果不再输入字符，则执行该线程的run方法
                    handler.postDelayed(delayRun, 2000);
                }
            });
            EditTextlist.add(et);
            holder.llyTest.addView(et, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }


    }

    // 统计题目中配对的中括号数量（即填空数），括号不匹配时返回0
    private int countBracketPairs(String title) {
        // Only '[' is pushed, so each ']' closes the latest open one. An unmatched ']' returns 0
        // at once, while leftover '[' are simply not counted. Examples: "a[]b[]" gives 2, "[[]"
        // gives 1, "][" gives 0.
        Stack<Character> sk = new Stack<Character>();
        int num = 0;
        for (int i = 0; i < title.length(); i++) {
            if (title.charAt(i) == '[') {
                sk.push('[');
            }
            if (title.charAt(i) == ']') {
                if (sk.isEmpty()) {
                    return 0;
                } else if (sk.pop() != '[') {
                    return 0;
                } else {
                    num++;
                }
            }
        }
        return num;
    }

    @Override
    public int getItemCount() {
        // Always one row, since the adapter holds a single question.
        return 1;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the adapter,
     * and delayRun runs on that thread.
     */
    private Handler handler = new Handler();
    private String appurl;
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            // Every blank, even an empty or last one, is followed by a comma. Example: blanks "x",
            // "" and "y" give "x,,y,".
            StringBuffer sb = new StringBuffer();
            for (EditText etl : EditTextlist) {
                String myans = etl.getText().toString();
                sb.append(myans);
                sb.append(",");
            }
            System.out.println("写入答案" + sb.toString());
            DoPapersActivity.showEssayAnswer(mDatas.numsmall, mDatas.questionId, sb.toString());
        }
    };

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView preparQuestion;
        ImageView tiImg;
        TextView coQuestion;
        TextView txNumber;
        private LinearLayout llyTest;
        private Button showanwser;


        public MyViewHolder(View itemView) {
            super(itemView);
            preparQuestion = (TextView) itemView.findViewById(R.id.prepar_question);
            tiImg = (ImageView) itemView.findViewById(R.id.ti_img);
            coQuestion = (TextView) itemView.findViewById(R.id.co_question);
            txNumber = (TextView) itemView.findViewById(R.id.tx_number);
            llyTest = (LinearLayout) itemView.findViewById(R.id.lly_test);
            showanwser = (Button) itemView.findViewById(R.id.showanwser);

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
