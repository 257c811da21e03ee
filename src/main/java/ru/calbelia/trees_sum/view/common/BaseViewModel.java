/*
 * Bundles the dependencies the card screens' view models share and exposes two LiveData streams:
 * one for the swipe spinner and one for messages. Subclasses write to the protected fields
 * directly and may override clearObservers, which runs from onCleared when the ViewModel is
 * discarded. The nested Factory carries the same four dependencies so a subclass factory can pass
 * them to each view model it builds.
 */
package ru.calbelia.trees_sum.view.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;

/**
 * Common base for the view models of the card screens: the book repository, the disposable
 * manager, schedulers, preferences, and the swipe spinner and message LiveData.
 */
public abstract class BaseViewModel extends ViewModel {

    protected BookRepository repository;
    protected DisposableManager manager;
    protected SchedulersProvider provider;
    protected PrefRepository prefs;
    /**
     * No initial value, so observers get nothing until a subclass sets it.
     */
    protected final MutableLiveData<Boolean> swipeLiveData = new MutableLiveData<>();
    /**
     * Holds the latest message. Callers outside the hierarchy can push one through
     * setMessageLiveData.
     */
    protected final MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    public BaseViewModel(BookRepository repository,
                         DisposableManager manager,
                         SchedulersProvider provider,
                         PrefRepository prefs) {
        this.repository = repository;
        this.manager = manager;
        this.provider = provider;
        this.prefs = prefs;
    }

    public LiveData<Boolean> getSwipeLiveData() {
        return swipeLiveData;
    }

    public LiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void setMessageLiveData(String message) {
        messageLiveData.setValue(message);
    }

    /**
     * keyRes and defaultRes are resource ids passed on to Utils.setBackground along with the
     * preferences.
     */
    public void setBackground(View view, int keyRes, int defaultRes) {
        Utils.setBackground(view, prefs, keyRes, defaultRes);
    }

    /**
     * Does nothing here. Subclasses override it to detach anything they observe.
     */
    public void clearObservers() {
    }

    /**
     * Runs once, when the owning screen is finished for good, so overrides of clearObservers get
     * their last chance here.
     */
    @Override protected void onCleared() {
        clearObservers();
    }

    /**
     * Factory that carries the same dependencies. Subclasses decide in create which view model
     * classes they build.
     */
    public static abstract class Factory implements ViewModelProvider.Factory {

        protected BookRepository repository;
        protected DisposableManager manager;
        protected SchedulersProvider provider;
        protected PrefRepository prefs;

        public Factory(BookRepository repository,
                       DisposableManager manager,
                       SchedulersProvider provider,
                       PrefRepository prefs) {
            this.repository = repository;
            this.manager = manager;
            this.provider = provider;
            this.prefs = prefs;
        }

        /**
         * Redeclared abstract so every subclass factory must implement create and choose which
         * classes it accepts.
         */
        @NonNull @Override public abstract <T extends ViewModel> T create(@NonNull Class<T> modelClass);
    }
}
