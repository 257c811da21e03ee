/*
 * Gives RxJava's io scheduler for background work and the Android main-thread scheduler for
 * delivering results.
 */
package ru.calbelia.trees_sum.repository.common;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulersProvider {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
