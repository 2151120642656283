/*
 * Builds a vertical column of tappable text rows, separated by 1-pixel lines, for use as popup
 * content. Builder wraps one EditPopLayout and forwards each call to the matching private setter.
 * build then runs addViews, which creates the rows from the stored descriptions using the colours,
 * margins and gravity held at that moment. Colour and row setters therefore only reach the rows if
 * they are called before build.
 */
package zwhy.com.xiaoyunyun.Tools.PopWindow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.R;

public class EditPopLayout extends LinearLayout {

    /**
     * Style codes accepted by setStyle. Any other value leaves the background and colours as they
     * are.
     */
    public static final int STYLE_BLACK = 0;
    public static final int STYLE_WHITE = 1;

    private int mBackgroundColor = Color.parseColor("#ffd3d3d3");
    private int mOrientation = VERTICAL;

    private int mGravity = Gravity.CENTER;

    /**
     * These margins are raw pixels, not dp. They are passed straight to LayoutParams.setMargins.
     */
    private int mLeftMargin = 10;
    private int mRightMargin = 10;
    private int mTopMargin = 15;
    private int mBottomMargin = 15;

    private int lineColor = Color.parseColor("#d3d3d3");
    private int mTextColor = Color.parseColor("#FFFFFF");

    private final Context mContext;
    /**
     * A single LayoutParams object is shared by every text row, so all rows get the same margins
     * and centred gravity.
     */
    private LayoutParams lp;
    private List<EditPopRowDescription> mDescriptionList;
    private View.OnClickListener mListener;

    public EditPopLayout(Context context) {
        this(context, null);
    }

    public EditPopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;


        setOrientation(mOrientation);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(mLeftMargin,mTopMargin,mRightMargin,mBottomMargin);
        lp.gravity = mGravity;

        setBackgroundResource(R.drawable.bg_transparent_dark);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * This only stores the list and the listener. No views exist until addViews runs from build.
     */
    private void addDescriptions(List<EditPopRowDescription> descriptionList,
                                 View.OnClickListener listener) {
        mDescriptionList = descriptionList;
        mListener = listener;

    }

    private void addViews() {
        // A null or empty list adds no children, leaving only the background drawable.
        if (mDescriptionList != null && mDescriptionList.size() > 0) {

            // Separator lines are exactly 1 pixel high at any screen density.
            LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

            for (int i = 0; i < mDescriptionList.size(); i++){
                EditPopRowDescription description = mDescriptionList.get(i);

                TextView textView = new TextView(mContext);
                textView.setText(description.text);
                // Each row's view id is its description id. One shared listener can therefore tell
                // the rows apart through View.getId.
                textView.setId(description.id);
                textView.setTextColor(mTextColor);
                textView.setGravity(mGravity);

                if (mListener!=null){
                    textView.setOnClickListener(mListener);
                }
                addView(textView,lp);

                // Lines go only between rows. Three descriptions give three rows and two lines,
                // five children in all.
                if (i < mDescriptionList.size() - 1) {
                    View line = new View(mContext);
                    line.setBackgroundColor(lineColor);
                    addView(line,lineLp);
                }
            }
        }
    }

    /**
     * Updates the shared lp, so every row added after this call gets the new margins.
     */
    private void setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.mLeftMargin = leftMargin;
        this.mTopMargin = topMargin;
        this.mRightMargin = rightMargin;
        this.mBottomMargin = bottomMargin;
        lp.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
    }

    /**
     * The value is only stored. It takes effect for lines that addViews creates afterwards.
     */
    private void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    private void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    /**
     * The background changes at once, but the line and text colours only reach rows built later by
     * addViews. Both styles use the same line colour and differ in background and text colour.
     */
    private void setStyle(int style) {
        switch (style) {
            case STYLE_BLACK:
                setBackgroundResource(R.drawable.bg_transparent_dark);
                setLineColor(Color.parseColor("#d3d3d3"));
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case STYLE_WHITE:
                setBackgroundResource(R.drawable.bg_transparent_white);
                setLineColor(Color.parseColor("#d3d3d3"));
                setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    /**
     * Collects settings on one EditPopLayout instance and returns this from each setter, so calls
     * can be chained in any order before build.
     */
    public static class Builder {

        private EditPopLayout mPopLayout;

        public Builder(Context context) {
            mPopLayout = new EditPopLayout(context);
        }

        public Builder setMargins(int leftMargin,int topMargin,int rightMargin,int bottomMargin){
            mPopLayout.setMargins(leftMargin,topMargin,rightMargin,bottomMargin);
            return this;
        }

        public Builder setLineColor(int lineColor){
            mPopLayout.setLineColor(lineColor);
            return this;
        }

        public Builder setTextColor(int textColor){
            mPopLayout.setTextColor(textColor);
            return this;
        }

        public Builder setStyle(int style){
            mPopLayout.setStyle(style);
            return this;
        }

        public Builder addDescriptions(List<EditPopRowDescription> descriptionList,
                                       View.OnClickListener listener) {
            mPopLayout.addDescriptions(descriptionList, listener);
            return this;
        }

        /**
         * Calling build again on the same Builder runs addViews again and appends a second set of
         * rows.
         */
        public EditPopLayout build() {
            mPopLayout.addViews();
            return mPopLayout;
        }
    }
}
