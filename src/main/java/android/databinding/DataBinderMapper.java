/*
 * Maps layout resource ids and layout tag strings to their binding classes, and binding-variable
 * ids back to names. getLayoutId turns a view tag such as "layout/activity_image_view_0" into a
 * layout id. getDataBinder turns that id plus a root view into a binding by calling the matching
 * class's static bind method. convertBrIdToString reads the name table in InnerBrLookup. Unknown
 * input yields 0 or null instead of throwing.
 */
package android.databinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Each known layout id returns straight from its case; any other id leaves the switch and
   * returns the null held in binding.
   */
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
    ViewDataBinding binding = null;
    switch(layoutId) {
        case  zwhy.com.xiaoyunyun.R.layout.activity_course_training_aid_detail: {
          return zwhy.com.xiaoyunyun.databinding.ActivityCourseTrainingAidDetailBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.activity_image_view: {
          return zwhy.com.xiaoyunyun.databinding.ActivityImageViewBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.activity_show_attachment: {
          return zwhy.com.xiaoyunyun.databinding.ActivityShowAttachmentBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.activity_stu_homework_question: {
          return zwhy.com.xiaoyunyun.databinding.ActivityStuHomeworkQuestionBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.activity_stu_previous_question: {
          return zwhy.com.xiaoyunyun.databinding.ActivityStuPreviousQuestionBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.activity_tea_question_detail: {
          return zwhy.com.xiaoyunyun.databinding.ActivityTeaQuestionDetailBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.item_base_recyclerview: {
          return zwhy.com.xiaoyunyun.databinding.ItemBaseRecyclerviewBinding.bind(view, bindingComponent);
        }
        case  zwhy.com.xiaoyunyun.R.layout.view_question_detail: {
          return zwhy.com.xiaoyunyun.databinding.ViewQuestionDetailBinding.bind(view, bindingComponent);
        }
    }
    return binding;
  }
  /**
   * Returns null for every views array and layout id.
   */
  android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    return null;
  }
  /**
   * A null tag or a tag matching none of the cases gives 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    // Switching on String.hashCode picks at most one case cheaply, and the equals check inside it
    // rejects a different string that happens to share the hash. Such a string breaks out of the
    // switch and gets 0.
    switch(code) {
      case -1990317722: {
        if(tag.equals("layout/view_question_detail_0")) {
          return zwhy.com.xiaoyunyun.R.layout.view_question_detail;
        }
        break;
      }
      case -1102913135: {
        if(tag.equals("layout/activity_course_training_aid_detail_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_course_training_aid_detail;
        }
        break;
      }
      case -478651044: {
        if(tag.equals("layout/item_base_recyclerview_0")) {
          return zwhy.com.xiaoyunyun.R.layout.item_base_recyclerview;
        }
        break;
      }
      case 152412805: {
        if(tag.equals("layout/activity_image_view_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_image_view;
        }
        break;
      }
      case 436247504: {
        if(tag.equals("layout/activity_stu_homework_question_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_stu_homework_question;
        }
        break;
      }
      case 531824363: {
        if(tag.equals("layout/activity_show_attachment_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_show_attachment;
        }
        break;
      }
      case 982115297: {
        if(tag.equals("layout/activity_tea_question_detail_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_tea_question_detail;
        }
        break;
      }
      case 1770031849: {
        if(tag.equals("layout/activity_stu_previous_question_0")) {
          return zwhy.com.xiaoyunyun.R.layout.activity_stu_previous_question;
        }
        break;
      }
    }
    return 0;
  }
  String convertBrIdToString(int id) {
    // Ids outside 0 to sKeys.length - 1 give null; for example, id 3 returns "presenter" while id
    // 5 or -1 returns null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Array position is the variable id, so the order must match the BR constants: _all 0, activity
   * 1, item 2, presenter 3, viewmodel 4.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"
      ,"activity"
      ,"item"
      ,"presenter"
      ,"viewmodel"};
  }
}
