/*
 * Serves pre-built question pages to a ViewPager, one view for each Bean_Tests entry at the same
 * index. When a page is instantiated, its inner RecyclerView gets an adapter chosen by question
 * kind and the page is attached to the container. Its left and right arrows are wired to move the
 * pager through the static ShowPapersActivity.setCurrentView. destroyItem only detaches a page, so
 * the views list keeps it and a later instantiateItem rebuilds its adapter.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.ShowPapersActivity;

public class ShowPapersAdapter extends PagerAdapter {

    private ShowPapersActivity mContext;
    private List<View> viewItems;
    private List<Bean_Tests> dataItems;
    private EssayRecyleShowAdapter essayRecycleShowAdapter;
    private PaperRecycleShowAdapter paperRecycleShowAdapter;
    private SingleRecycleShowAdapter singleRecycleShowAdapter;
    /**
     * Holds the page view of the most recent instantiateItem call; each call overwrites it.
     */
    private View convertView;
    private String appurl;
    List<View> ChildviewItems = new ArrayList<>();

    public ShowPapersAdapter(ShowPapersActivity context, List<View> viewItems, List<Bean_Tests> testsList, String appurl) {
        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = testsList;
        this.appurl = appurl;
    }
    
    @Override
    public int getCount() {
        // The page count comes from the views list, not the data list, so the two are matched by
        // index.
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = new ViewHolder();
        convertView = viewItems.get(position);
        holder.ti_recycler = (RecyclerView) convertView.findViewById(R.id.ti_recycler);
        holder.tiLeft = (ImageButton) convertView.findViewById(R.id.ti_left);
        holder.tiRight = (ImageButton) convertView.findViewById(R.id.ti_right);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        holder.ti_recycler.setLayoutManager(linearLayoutManager);

        // Any exception is logged, for example when dataItems is shorter than viewItems. The
        // page is then still added to the container.
        try {

            // A page that still has a parent is already attached; adding it again would make
            // addView throw, so such a page is neither rebuilt nor re-added.
            if(viewItems.get(position).getParent()==null){
                final Bean_Tests bo = dataItems.get(position);
                // A parent question is one with children whose parentQuestionId arrived as the
                // string "null"; PaperRecycleShowAdapter renders its child list together with the
                // parent bean.
                if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                    List<Bean_Tests> childbo = bo.paperListq;//子问题
                    paperRecycleShowAdapter = new PaperRecycleShowAdapter(mContext,childbo,bo,appurl);
                    holder.ti_recycler.setAdapter(paperRecycleShowAdapter);

                } else if ("completion_question".equals(bo.questionType)) {
                    System.out.println("判断为填空题");
                    //填空
                    essayRecycleShowAdapter = new EssayRecyleShowAdapter(mContext, bo);
                    holder.ti_recycler.setAdapter(essayRecycleShowAdapter);
                } else if ("essay_question".equals(bo.questionType)) {
                    System.out.println("判断为简答题");
                    //简答
                    essayRecycleShowAdapter = new EssayRecyleShowAdapter(mContext, bo);
                    holder.ti_recycler.setAdapter(essayRecycleShowAdapter);
                } else {
                    //其余题型按单选处理
                    System.out.println("判断为单选题");
                    singleRecycleShowAdapter = new SingleRecycleShowAdapter(mContext, bo);
                    holder.ti_recycler.setAdapter(singleRecycleShowAdapter);
                }
                container.addView(viewItems.get(position));
            }

        } catch (Exception e) {
            Log.e("ShowPapersAdapter", "Failed to build page " + position, e);
            if (viewItems.get(position).getParent() == null) {
                container.addView(viewItems.get(position));
            }
        }

        // The first page hides its left arrow and the last page hides its right arrow; with a
        // single page both are hidden.
        if(position == viewItems.size()-1){
            holder.tiRight.setVisibility(View.GONE);
        }
        if(position == 0){
            holder.tiLeft.setVisibility(View.GONE);
        }

        holder.tiLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured for this page, so each arrow targets its
                // immediate neighbour, and the bounds check stops it at either end.
                if (position > 0) {
                    ShowPapersActivity.setCurrentView(position - 1);
                }
            }
        });

        holder.tiRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position < viewItems.size()-1){
                    ShowPapersActivity.setCurrentView(position+1);
                }
            }
        });
        // The page view itself is the key object, which is why isViewFromObject can compare by
        // identity.
        return viewItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder{
        RecyclerView ti_recycler;
        ImageButton tiLeft;
        ImageButton tiRight;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Detaches the view only; the list still holds it, and once it has no parent
        // instantiateItem attaches it again.
        container.removeView(viewItems.get(position));
    }


}
