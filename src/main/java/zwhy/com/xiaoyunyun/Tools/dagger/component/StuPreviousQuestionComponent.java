/*
 * Per-activity Dagger component with one method that fills a StuPreviousQuestionActivity's
 * injected members.
 */
package zwhy.com.xiaoyunyun.Tools.dagger.component;

import dagger.Component;

import zwhy.com.xiaoyunyun.StudentModule.StuPreviousQuestionActivity;
import zwhy.com.xiaoyunyun.Tools.dagger.annotation.PerActivity;

@PerActivity
@Component
public interface StuPreviousQuestionComponent {
    void inject(StuPreviousQuestionActivity activity);
}
