/*
 * Installs one item listener on a navigation drawer. The caller's listener sees each item first,
 * and only items it declines go to the navigation controller. The drawer then closes whichever way
 * the item was handled, and the combined result tells the view whether to mark the item selected.
 */
package ru.calbelia.trees_sum.view.main;

import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

/**
 * Like NavigationUI.setupWithNavController for a drawer, with a listener that takes the items it
 * handles first.
 */
public class NavigationUIDrawer {

    public static void setupWithNavController(NavigationView navView,
                                              NavController navController,
                                              NavigationView.OnNavigationItemSelectedListener listener) {
        navView.setNavigationItemSelectedListener(item -> {
            // Short-circuit: when the caller's listener returns true, NavigationUI is never called
            // for that item.
            boolean handled = listener.onNavigationItemSelected(item)
                    || NavigationUI.onNavDestinationSelected(item, navController);
            // Closes the drawer only when the navigation view sits directly inside a DrawerLayout,
            // and does so even when the item was not handled.
            ViewParent parent = navView.getParent();
            if (parent instanceof DrawerLayout)
                ((DrawerLayout) parent).closeDrawer(navView);
            return handled;
        });
    }
}
