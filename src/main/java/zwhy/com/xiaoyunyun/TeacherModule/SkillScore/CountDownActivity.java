/*
 * Shows a countdown to an exam's start from the countlong extra, a millisecond count passed as a
 * string. onCreate splits it into hours, minutes and seconds and starts the countdown view, or
 * shows a dialog instead when more than 99 hours remain.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.MySnapUpCountDownTimerView.SnapUpCountDownTimerView;

public class CountDownActivity extends AppCompatActivity implements View.OnClickListener {
   private ImageView back;
   private Long Lcountlong;
   private int hh;
   private int mm;
   private int ss;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
        Intent intent = getIntent();
        String countlong = intent.getStringExtra("countlong");
        // The extra must be a decimal string; a missing or non-numeric value makes Long.valueOf
        // throw and the activity fails to start.
        Lcountlong=Long.valueOf(countlong);
        System.out.println("long..........="+Lcountlong);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        // Example: 3723000 ms gives h=1, m=62-60=2, totalMinutes=62 and s=3723-3720=3, which is
        // 01:02:03.
        Long h=Lcountlong/3600000;
        Long m=Lcountlong/60000-h*60;
        Long totalMinutes=Lcountlong/60000;
        Long s=Lcountlong/1000-totalMinutes*60;
        hh=h.intValue();
        mm=m.intValue();
        ss=s.intValue();
        // Above 99 hours only the dialog appears and the countdown view is never started; its
        // cancel action hides the dialog without closing the activity.
        if(h>99){
                //超过99小时走该判断
                LemonHello.getInformationHello("距离开始时间大于4天", "").addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                    }
                })).show(CountDownActivity.this);
        }else {
            System.out.println("hms===" + hh + mm + ss);
            SnapUpCountDownTimerView rushBuyCountDownTimerView = (SnapUpCountDownTimerView) findViewById(R.id.RushBuyCountDownTimerView);
            // Minutes and seconds are already below 60 here, and hours are at most 99 on this
            // branch.
            rushBuyCountDownTimerView.setTime(hh, mm, ss);
            rushBuyCountDownTimerView.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
