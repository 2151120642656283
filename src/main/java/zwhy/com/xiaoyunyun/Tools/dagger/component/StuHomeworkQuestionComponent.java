/*
 * Dagger component, scoped per activity, whose single method fills a StuHomeworkQuestionActivity's
 * injected members.
 */
package zwhy.com.xiaoyunyun.Tools.dagger.component;

import dagger.Component;

import zwhy.com.xiaoyunyun.StudentModule.StuHomeworkQuestionActivity;
import zwhy.com.xiaoyunyun.Tools.dagger.annotation.PerActivity;

@PerActivity
@Component
public interface StuHomeworkQuestionComponent {
    void inject(StuHomeworkQuestionActivity stuHomeworkQuestionActivity);
}
