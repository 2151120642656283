/*
 * Wires a StuQuestionViewModel into a StuHomeworkQuestionActivity's injected members. initialize
 * builds a view model provider wrapped in DoubleCheck, so one component instance always hands out
 * the same view model, and then builds the activity's members injector from that provider.
 * Instances come only from builder().build() or create(), and both run initialize before inject
 * can be called.
 */
package zwhy.com.xiaoyunyun.Tools.dagger.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import zwhy.com.xiaoyunyun.StudentModule.StuHomeworkQuestionActivity;
import zwhy.com.xiaoyunyun.StudentModule.StuHomeworkQuestionActivity_MembersInjector;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel_Factory;

public final class DaggerStuHomeworkQuestionComponent implements StuHomeworkQuestionComponent {
  /**
   * DoubleCheck makes the first get() create the view model, and later calls on this component
   * return that same instance.
   */
  private Provider<StuQuestionViewModel> stuQuestionViewModelProvider;

  private MembersInjector<StuHomeworkQuestionActivity> stuHomeworkQuestionActivityMembersInjector;

  private DaggerStuHomeworkQuestionComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(); the Builder takes no modules, so there is nothing to configure.
   */
  public static StuHomeworkQuestionComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.stuQuestionViewModelProvider =
        DoubleCheck.provider(StuQuestionViewModel_Factory.create());

    // Must come after the provider assignment, since the injector is built from the provider
    // reference, which would still be null otherwise.
    this.stuHomeworkQuestionActivityMembersInjector =
        StuHomeworkQuestionActivity_MembersInjector.create(stuQuestionViewModelProvider);
  }

  @Override
  public void inject(StuHomeworkQuestionActivity stuHomeworkQuestionActivity) {
    // Two activities injected by the same component instance receive the same cached view model.
    stuHomeworkQuestionActivityMembersInjector.injectMembers(stuHomeworkQuestionActivity);
  }

  public static final class Builder {
    private Builder() {}

    public StuHomeworkQuestionComponent build() {
      return new DaggerStuHomeworkQuestionComponent(this);
    }
  }
}
