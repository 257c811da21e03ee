/*
 * Adds each subscription handed to subscribe to one CompositeDisposable, shared by every view
 * model factory given this manager.
 */
package ru.calbelia.trees_sum.repository.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the app's subscriptions in one place.
 */
public class DisposableManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void subscribe(Disposable disposable) {
        disposables.add(disposable);
    }
}
