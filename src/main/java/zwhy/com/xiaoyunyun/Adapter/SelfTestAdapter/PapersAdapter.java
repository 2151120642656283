/*
 * Supplies the pages of the paper-answering pager: each page is a prebuilt view from viewItems,
 * paired by index with the question in dataItems. When a page is attached, its RecyclerView gets a
 * vertical LinearLayoutManager and an adapter chosen by question kind. A parent question with
 * children gets PaperRecycleAdapter over its child list. Otherwise x_choice, completion and essay
 * questions get their own adapters and any other type gets SingleRecycleAdapter. Each page's left
 * and right arrows move the pager through the static DoPapersActivity.setCurrentView and are
 * hidden on the first and last pages.
 */
package zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;

/**
 * 试卷题目的翻页Adapter
 */

public class PapersAdapter extends PagerAdapter {
    /**
     * Page views, one per question; their indexes must line up with dataItems.
     */
    private List<View> viewItems;
    private List<Bean_Tests> dataItems;
    private View convertView;
    private DoPapersActivity mContext;
    List<View> ChildviewItems = new ArrayList<>();
    /**
     * These fields keep only the most recently created adapter of each kind; each page's
     * RecyclerView holds its own instance.
     */
    private SingleRecycleAdapter singleRecycleAdapter;
    private PaperRecycleAdapter paperRecycleAdapter;
    private CompletionRecycleAdapter completionRecycleAdapter;
    private EssayRecyleAdapter essayRecycleAdapter;
    private XsingleRecycleadapter xsingleRecycleAdapter;
    private String appurl;


    /**
     * @param context   上下文
     * @param viewItems 装有布局的list
     * @param testsList 装有数据模型的list
     * @param url       图片的服务器地址
     */
    public PapersAdapter(DoPapersActivity context, List<View> viewItems
            , List<Bean_Tests> testsList, String url) {
        mContext = context;
        this.viewItems = viewItems;
        this.dataItems = testsList;
        this.appurl = url;
    }

    @Override
    public int getCount() {
        // A null view list gives an empty pager.
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewHolder holder = null;
        // convertView is overwritten on every call, so it refers to the last page that was
        // instantiated.
        convertView = viewItems.get(position);
        holder = new ViewHolder();
        holder.ti_recycler = (RecyclerView) convertView.findViewById(R.id.ti_recycler);
        holder.tiLeft = (ImageButton) convertView.findViewById(R.id.ti_left);
        holder.tiRight = (ImageButton) convertView.findViewById(R.id.ti_right);
        //给每个题目布局的recyclerview进行适配器set

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.ti_recycler.setLayoutManager(linearLayoutManager);

        /**
         * 当数据为空时，则容易出现遍历错误，
         * 则直接不显示
         */
        try{
            // A page whose view already has a parent is attached, so adapter setup and addView are
            // skipped; addView on a view that has a parent throws. destroyItem detaches the view,
            // so a later visit rebuilds its adapter. After an exception here the page is still
            // attached, and the arrows below are still wired.
            if (viewItems.get(position).getParent() == null) {
                Bean_Tests bo = dataItems.get(position);
                // A parent is recognised by a non-zero child count together with parentQuestionId
                // holding the text "null"; its paperListq children become the rows.
                if (bo.childrenQuestionsNum != 0 && "null".equals(bo.parentQuestionId)) {
                    List<Bean_Tests> childbo = bo.paperListq;
                    paperRecycleAdapter = new PaperRecycleAdapter(mContext, childbo, bo, appurl);
                    holder.ti_recycler.setAdapter(paperRecycleAdapter);
                } else {
                    if ("x_choice_question".equals(bo.questionType)) {
                        System.out.println("判断为多选");
                        xsingleRecycleAdapter = new XsingleRecycleadapter(mContext, bo);
                        holder.ti_recycler.setAdapter(xsingleRecycleAdapter);
                    } else if ("completion_question".equals(bo.questionType)) {
                        System.out.println("判断为填空题");
                        completionRecycleAdapter = new CompletionRecycleAdapter(mContext, bo);
                        holder.ti_recycler.setAdapter(completionRecycleAdapter);
                    } else if ("essay_question".equals(bo.questionType)) {
                        System.out.println("判断为简答题");
                        essayRecycleAdapter = new EssayRecyleAdapter(mContext, bo);
                        holder.ti_recycler.setAdapter(essayRecycleAdapter);
                    } else {
                        System.out.println("判断为单选题");
                        singleRecycleAdapter = new SingleRecycleAdapter(mContext, bo);
                        holder.ti_recycler.setAdapter(singleRecycleAdapter);
                    }

                }
                container.addView(viewItems.get(position));
            }
        }catch (Exception e){
            // Reached, for example, when dataItems is shorter than viewItems and get(position)
            // throws; the page is then added with no question adapter set.
            if (viewItems.get(position).getParent() == null) {
                container.addView(viewItems.get(position));
            }
        }


        //设置每道题的左移图片按钮
        if (position == viewItems.size() - 1) {
            holder.tiRight.setVisibility(View.GONE);
        }
        if (position == 0) {
            holder.tiLeft.setVisibility(View.GONE);
        }
        holder.tiLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds checks repeat the hidden-arrow rule, so a click never requests a page
                // outside 0 to size - 1.
                if (position > 0) {
                    DoPapersActivity.setCurrentView(position - 1);
                }
            }
        });
        //设置每道题的右移图片按钮
        holder.tiRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < viewItems.size() - 1) {
                    DoPapersActivity.setCurrentView(position + 1);
                }
            }
        });
        // The page view itself is the key object, which is why isViewFromObject compares by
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewItems, so the same object can be added again when the page
        // returns.
        container.removeView(viewItems.get(position));
    }


    public class ViewHolder {
        RecyclerView ti_recycler;
        ImageButton tiLeft;
        ImageButton tiRight;
    }

}
