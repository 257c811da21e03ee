/*
 * Plants a debug Timber tree and builds the one AppComponent in onCreate. Screens reach that
 * component by casting their context's application context back to this class, so the cast in
 * getInstance holds only while this class is the manifest's application.
 */
package ru.calbelia.trees_sum;

import android.app.Application;
import android.content.Context;

import ru.calbelia.trees_sum.di.AppComponent;

import timber.log.Timber;

public class MainApp extends Application {

    private AppComponent component;

    public static MainApp getInstance(Context context) {
        return (MainApp) context.getApplicationContext();
    }

    @Override public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        component = new AppComponent(this);
    }

    /**
     * The component that injects the activity and the fragments.
     */
    public AppComponent appComponent() {
        return component;
    }
}
