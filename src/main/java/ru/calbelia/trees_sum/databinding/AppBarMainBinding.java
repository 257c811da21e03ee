/*
 * Wraps the app bar view. bind looks up the toolbar and the included content view under the root
 * it is given and binds the content through ContentMainBinding, so one call fills the chain down
 * to the bottom navigation.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import ru.calbelia.trees_sum.R;

/**
 * View binding of app_bar_main, hand-written in the generator's shape.
 */
public final class AppBarMainBinding implements ViewBinding {

    private final View rootView;
    public final ContentMainBinding contentMain;
    public final Toolbar toolbar;

    private AppBarMainBinding(View rootView, ContentMainBinding contentMain, Toolbar toolbar) {
        this.rootView = rootView;
        this.contentMain = contentMain;
        this.toolbar = toolbar;
    }

    @NonNull @Override public View getRoot() {
        return rootView;
    }

    /**
     * Called by ActivityMainDrawerBinding with the view found under R.id.activity_main.
     */
    public static AppBarMainBinding bind(View rootView) {
        return new AppBarMainBinding(rootView,
                ContentMainBinding.bind(rootView.findViewById(R.id.content_main)),
                rootView.findViewById(R.id.toolbar));
    }
}
