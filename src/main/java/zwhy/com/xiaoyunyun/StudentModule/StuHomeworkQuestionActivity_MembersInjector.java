/*
 * Fills the activity's viewModel field from a Dagger provider: injectMembers takes one instance
 * from the held provider and writes it straight into the field, which works because the field is
 * package-visible and this class is in the same package. injectViewModel does the same write for a
 * given instance.
 */
package zwhy.com.xiaoyunyun.StudentModule;

import dagger.MembersInjector;

import javax.inject.Provider;

import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;

public final class StuHomeworkQuestionActivity_MembersInjector implements MembersInjector<StuHomeworkQuestionActivity> {
  private final Provider<StuQuestionViewModel> viewModelProvider;

  public StuHomeworkQuestionActivity_MembersInjector(Provider<StuQuestionViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<StuHomeworkQuestionActivity> create(Provider<StuQuestionViewModel> viewModelProvider) {
    return new StuHomeworkQuestionActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(StuHomeworkQuestionActivity instance) {
    // A null instance fails here with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectViewModel(StuHomeworkQuestionActivity instance, Provider<StuQuestionViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }
}
