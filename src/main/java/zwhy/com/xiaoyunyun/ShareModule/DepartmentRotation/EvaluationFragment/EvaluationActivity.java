/*
 * Hosts a two-page ViewPager with a button tab for each page and a red cursor image under the
 * selected tab. Both a swipe and a tab click end in onPageSelected. That method greys both
 * buttons, turns the chosen button's text red and calls cursorAnim to resize and move the cursor.
 * btnArgs, widthArgs and the fragments list are all indexed by page position, so their order must
 * match.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.EvaluationFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import zwhy.com.xiaoyunyun.Adapter.CommonAdapter.MyFragmentPagerAdapter;
import zwhy.com.xiaoyunyun.R;

public class EvaluationActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager myviewpager;
    private ArrayList<Fragment> fragments;
    //申明两个按钮
    private Button btnFirst, btnSecond;
    private ImageView cursorBtn;
    float cursorX = 0;
    private int widthArgs[];
    private Button btnArgs[];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_fragment);

        initview();

    }

    private void initview() {
        btnFirst = (Button) findViewById(R.id.btn_first);
        btnSecond = (Button) findViewById(R.id.btn_second);
        cursorBtn = (ImageView) findViewById(R.id.cursor_btn);

        //从布局中找其对象
        myviewpager = (ViewPager) findViewById(R.id.myviewpager);
        //创建按钮数组
        btnArgs = new Button[]{btnFirst, btnSecond};

        cursorBtn.setBackgroundColor(Color.RED);
        //设置两个按钮的监听
        btnFirst.setOnClickListener(this);
        btnSecond.setOnClickListener(this);
        //重置按钮颜色
        resetButtonColor();

        //设置我们的第一个按钮为选中状态
        btnFirst.setTextColor(Color.RED);

        //创建一个fragment的集合，并实例化
        fragments = new ArrayList<>();
        // Adding fragments in this order makes page 0 the teaching page, matching btnFirst at
        // index 0 of btnArgs.
        fragments.add(new EvaTeachingFragment());
        fragments.add(new EvaDepartmentFragment());

        //为我们的viewpager设置一个适配器
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        myviewpager.setAdapter(adapter);

        //给viewpager添加一个切页的监听
        myviewpager.addOnPageChangeListener(this);
        //按钮布局完成后再获取其宽度
        btnFirst.post(new Runnable() {
            @Override
            public void run() {
                //设置指示器的宽度的大小
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursorBtn.getLayoutParams();
                // Views have no width until they are laid out, which is why this step is posted to
                // run later. The left padding is counted twice, as if it were on both sides. For
                // example, a 200 px button with 10 px padding gives a 180 px cursor placed at x =
                // 10.
                lp.width = btnFirst.getWidth() - btnFirst.getPaddingLeft() * 2;
                cursorBtn.setLayoutParams(lp);

                //设置指示器距离左边的距离
                cursorBtn.setX(btnFirst.getPaddingLeft());
            }
        });

    }

    private void resetButtonColor(){
        //设置没有被选中的背景色为灰色
        btnFirst.setBackgroundColor(Color.parseColor("#DCDCDC"));
        btnSecond.setBackgroundColor(Color.parseColor("#DCDCDC"));

        //设置没有被选中的文字颜色为黑色
        btnFirst.setTextColor(Color.BLACK);
        btnSecond.setTextColor(Color.BLACK);
    }
    //自定义一个游标的动画效果
    public void cursorAnim(int curItem){
        // Button widths are read and cached on the first call only. Later calls reuse them even if
        // the buttons are resized.
        if (widthArgs==null){
            widthArgs=new int[]{btnFirst.getWidth(),btnSecond.getWidth()};
        }
        //位置游标位置赋值为0
        cursorX = 0;
        //根据当前按钮宽度设置游标宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursorBtn.getLayoutParams();
        // Every item subtracts the first button's padding, not the padding of the button at
        // curItem.
        lp.width=widthArgs[curItem]-btnArgs[0].getPaddingLeft()*2;
        cursorBtn.setLayoutParams(lp);

        //累加当前按钮之前所有按钮的宽度
        for (int i=0;i<curItem;i++){
            cursorX += btnArgs[i].getWidth();
        }
        cursorBtn.setX(cursorX+btnArgs[curItem].getPaddingLeft());
    }

    @Override
    public void onClick(View view) {
        // setCurrentItem makes the pager call onPageSelected only when the page actually changes,
        // and that is where the button colours are updated. Clicking the button of the page
        // already shown just re-runs cursorAnim.
        switch (view.getId()) {
            case R.id.btn_first:
                //设置view的选中
                myviewpager.setCurrentItem(0);
                cursorAnim(0);

                break;
            case R.id.btn_second:
                //设置view的选中
                myviewpager.setCurrentItem(1);
                cursorAnim(1);

                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //切换内容
    @Override
    public void onPageSelected(int position) {
        // The widths are cached here as well, so whichever path runs first fills the cache.
        if (widthArgs==null){
            widthArgs=new int[]{btnFirst.getWidth(),btnSecond.getWidth()};
        }

        resetButtonColor();
        // position indexes btnArgs directly, so it must stay within the two buttons.
        btnArgs[position].setTextColor(Color.RED);

        //修正游标位置
        cursorAnim(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
