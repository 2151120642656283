/*
 * Holds the paging state of a student question screen as observable values and supplies static
 * binding adapters that turn that state into views. Layouts bind currentPage, totalPage and
 * questionType, and the adapters run again whenever those values change: one maps a question type
 * string to display text, and the other decides what each paging view shows.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.viewmodel;

import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.dagger.annotation.PerActivity;

@PerActivity
public class StuQuestionViewModel {

    //    创建数据绑定所用到的值
    public ObservableInt currentPage = new ObservableInt(0);//当前页数
    public ObservableField<String> questionType = new ObservableField();//题型
    public ObservableInt totalPage=new ObservableInt();//总页数

    @Inject public StuQuestionViewModel() {

    }

    //    TextView通过题型判断显示内容的
    @BindingAdapter(value = {"question_type"})
    public static void questionType(TextView textView, String questionType) {
        textView.setText(EnumTransformTools.transformQuestionType(questionType));
    }

    //    根据当前页数和总页数显示页码及翻页、提交按钮
    @BindingAdapter(value = {"currentPage", "totalPage"})
    public static void setCurrentPage(View view, int currentPage, int totalPage) {
        // currentPage counts from zero, so one is added before display; with currentPage 0 and
        // totalPage 5 the text reads 1/5.
        if (view.getId() == R.id.tv_currentPage) {
            TextView textView = (TextView) view;
            String page = currentPage + 1 + "/" + totalPage;
            textView.setText(page);
        } else if (view.getId() == R.id.im_pre) {
            // The previous button is hidden only on the first page, where currentPage + 1 equals
            // 1.
            if (currentPage + 1 <= 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.im_next) {
            // Next is hidden on the last page, which is currentPage 4 when there are 5 pages.
            if (currentPage + 1 >= totalPage) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.btn_submit) {
            // Submit uses exactly the condition that hides next, so the last page shows submit in
            // place of next.
            if (currentPage + 1 >= totalPage) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

}
