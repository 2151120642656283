/*
 * Sets StuPreviousQuestionActivity's injected viewModel field from a Provider: create or the
 * constructor stores the provider, and injectMembers or the static injectViewModel assigns a fresh
 * provider.get() result.
 */
package zwhy.com.xiaoyunyun.StudentModule;

import dagger.MembersInjector;

import javax.inject.Provider;

import zwhy.com.xiaoyunyun.Tools.databinding.viewmodel.StuQuestionViewModel;

public final class StuPreviousQuestionActivity_MembersInjector
    implements MembersInjector<StuPreviousQuestionActivity> {
  private final Provider<StuQuestionViewModel> viewModelProvider;

  public StuPreviousQuestionActivity_MembersInjector(
      Provider<StuQuestionViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<StuPreviousQuestionActivity> create(
      Provider<StuQuestionViewModel> viewModelProvider) {
    return new StuPreviousQuestionActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(StuPreviousQuestionActivity instance) {
    // A null activity is rejected here, while the static injectViewModel makes no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectViewModel(
      StuPreviousQuestionActivity instance, Provider<StuQuestionViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }
}
