/*
 * Binds the drawer activity's layout, whose root must itself be the DrawerLayout. The included app
 * bar is handed to AppBarMainBinding, which binds the content and its bottom navigation in turn.
 * No variables or observed fields are declared, so every binding hook does nothing or reports
 * false.
 */
package ru.calbelia.trees_sum.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ru.calbelia.trees_sum.R;

/**
 * Binding of activity_main_drawer, hand-written in the data binding generator's shape.
 */
public class ActivityMainDrawerBinding extends ViewDataBinding {

    public final AppBarMainBinding activityMain;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    public ActivityMainDrawerBinding(Object bindingComponent, View root) {
        // The trailing zero is the count of local observable fields, which is none for this
        // layout.
        super(bindingComponent, root, 0);
        drawerLayout = (DrawerLayout) root;
        activityMain = AppBarMainBinding.bind(root.findViewById(R.id.activity_main));
        navView = root.findViewById(R.id.nav_view);
        setRootTag(root);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override protected void executeBindings() {
    }

    @Override public void invalidateAll() {
    }

    @Override public boolean hasPendingBindings() {
        return false;
    }
}
