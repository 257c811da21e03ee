/*
 * Wraps the main content view, whose root must be a ConstraintLayout, and exposes the bottom
 * navigation inside it.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.calbelia.trees_sum.R;

/**
 * View binding of content_main, hand-written in the generator's shape.
 */
public final class ContentMainBinding implements ViewBinding {

    public final ConstraintLayout constraint;
    public final BottomNavigationView navBottomView;

    private ContentMainBinding(ConstraintLayout constraint, BottomNavigationView navBottomView) {
        this.constraint = constraint;
        this.navBottomView = navBottomView;
    }

    @NonNull @Override public View getRoot() {
        return constraint;
    }

    public static ContentMainBinding bind(View rootView) {
        // The cast throws ClassCastException when the view is not a ConstraintLayout. A missing
        // nav_bottom_view leaves navBottomView null, because findViewById returns null.
        return new ContentMainBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.nav_bottom_view));
    }
}
