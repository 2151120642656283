/*
 * Fills the injected members of a StuPreviousQuestionActivity with a StuQuestionViewModel.
 * initialize first creates a DoubleCheck-wrapped view model provider, then a members injector that
 * draws from it, so a single component instance reuses one view model. builder().build() and
 * create() are the only ways in, and both finish initialize before inject is usable.
 */
package zwhy.com.xiaoyunyun.Tools.dagger.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import zwhy.com.xiaoyunyun.StudentModule.StuPreviousQuestionActivity;
import zwhy.com.xiaoyunyun.StudentModule.StuPreviousQuestionActivity_MembersInjector;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;
import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel_Factory;

public final class DaggerStuPreviousQuestionComponent implements StuPreviousQuestionComponent {
  private Provider<StuQuestionViewModel> stuQuestionViewModelProvider;

  private MembersInjector<StuPreviousQuestionActivity> stuPreviousQuestionActivityMembersInjector;

  private DaggerStuPreviousQuestionComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static StuPreviousQuestionComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The DoubleCheck wrapper creates the view model on first request and caches it for the life
    // of this component.
    this.stuQuestionViewModelProvider =
        DoubleCheck.provider(StuQuestionViewModel_Factory.create());

    // Order matters: this captures the provider field, so it must run after that field is
    // assigned.
    this.stuPreviousQuestionActivityMembersInjector =
        StuPreviousQuestionActivity_MembersInjector.create(stuQuestionViewModelProvider);
  }

  @Override
  public void inject(StuPreviousQuestionActivity activity) {
    // Every activity passed to this component instance gets the same view model.
    stuPreviousQuestionActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private Builder() {}

    public StuPreviousQuestionComponent build() {
      return new DaggerStuPreviousQuestionComponent(this);
    }
  }
}
