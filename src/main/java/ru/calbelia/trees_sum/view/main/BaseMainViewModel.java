/*
 * Abstract base for view models that share a disposable manager, a schedulers provider and the
 * preference repository, set once in the constructor for subclasses to use. Its nested Factory
 * carries the same three objects, so a concrete factory can pass them to the view model it builds;
 * create stays abstract.
 */
package ru.calbelia.trees_sum.view.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;

public abstract class BaseMainViewModel extends ViewModel {

    protected DisposableManager manager;
    protected SchedulersProvider provider;
    protected PrefRepository prefs;

    public BaseMainViewModel(DisposableManager manager,
                             SchedulersProvider provider,
                             PrefRepository prefs) {
        this.manager = manager;
        this.provider = provider;
        this.prefs = prefs;
    }

    public static abstract class Factory implements ViewModelProvider.Factory {

        protected DisposableManager manager;
        protected SchedulersProvider provider;
        protected PrefRepository prefs;

        public Factory(DisposableManager manager,
                       SchedulersProvider provider,
                       PrefRepository prefs) {
            this.manager = manager;
            this.provider = provider;
            this.prefs = prefs;
        }

        /**
         * Each concrete factory decides which model classes it can build.
         */
        @NonNull @Override public abstract <T extends ViewModel> T create(@NonNull Class<T> modelClass);
    }
}
