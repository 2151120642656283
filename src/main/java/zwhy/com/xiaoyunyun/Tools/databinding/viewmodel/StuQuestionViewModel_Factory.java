/*
 * Dagger factory that hands out one shared instance, whose get builds a fresh view model on each
 * call with nothing to inject.
 */
package zwhy.com.xiaoyunyun.Tools.databinding.viewmodel;

import dagger.internal.Factory;

public final class StuQuestionViewModel_Factory implements Factory<StuQuestionViewModel> {
    private static final StuQuestionViewModel_Factory INSTANCE = new StuQuestionViewModel_Factory();

    @Override
    public StuQuestionViewModel get() {
        return new StuQuestionViewModel();
    }

    public static Factory<StuQuestionViewModel> create() {
        return INSTANCE;
    }
}
