/*
 * Holds UI state for the host activity as LiveData: a drawer-open request, bottom bar visibility
 * and messages. navigate decides what each selected menu item does, either opening the drawer,
 * refusing the search screen without payment access, or handing the item to the Navigation
 * component. The nested Factory builds this class and BillingViewModel from the same dependencies,
 * adding the billing service for the latter.
 */
package ru.calbelia.trees_sum.view.main;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import billing.BillingService;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.monetizing.MonetizingManager;

/**
 * State of the host activity: drawer, bottom navigation and messages.
 */
public class MainViewModel extends BaseMainViewModel {

    private final MutableLiveData<Boolean> drawerLiveData = new MutableLiveData<>();
    /**
     * Starts at true, so the bottom bar is visible until showBottomNav(false) is called.
     */
    private final MutableLiveData<Boolean> bottomNavLiveData = new MutableLiveData<>(true);
    /**
     * Its own field, separate from any message stream the base class may have.
     */
    private final MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    public MainViewModel(DisposableManager manager, SchedulersProvider provider, PrefRepository prefs) {
        super(manager, provider, prefs);
    }

    public LiveData<Boolean> getDrawerLiveData() {
        return drawerLiveData;
    }

    public LiveData<Boolean> getBottomNavLiveData() {
        return bottomNavLiveData;
    }

    public LiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void showBottomNav(Boolean show) {
        bottomNavLiveData.setValue(show);
    }

    /**
     * Uses the main background color key and its default.
     */
    public void setBackground(View view) {
        Utils.setBackground(view, prefs, R.string.main_color_background_key, R.string.main_color_background_default);
    }

    /**
     * The menu item opens the drawer; the first, paid item navigates only with payment access.
     */
    public boolean navigate(Activity activity, NavController navController, MenuItem item) {
        // The drawer item only asks observers to open the drawer. It returns false because no
        // navigation took place.
        if (item.getItemId() == R.id.nav_drawer) {
            drawerLiveData.setValue(true);
            return false;
        }
        // Without payment access the search item shows a message and returns false, so the
        // navigation controller is never asked to navigate.
        if (item.getItemId() == R.id.fragment_search && !MonetizingManager.isPaid(prefs)) {
            messageLiveData.setValue("Доступно в платной версии");
            return false;
        }
        // Navigates to the destination whose id matches the item's id and returns whether that
        // worked.
        return NavigationUI.onNavDestinationSelected(item, navController);
    }

    /**
     * Builds the activity's view models.
     */
    public static class Factory extends BaseMainViewModel.Factory {

        private final BillingService billing;

        public Factory(DisposableManager manager,
                       SchedulersProvider provider,
                       PrefRepository prefs,
                       BillingService billing) {
            super(manager, provider, prefs);
            this.billing = billing;
        }

        /**
         * isAssignableFrom is true for the requested class or any of its supertypes, so order
         * matters. For example, asking for BaseMainViewModel.class gets a MainViewModel, because
         * this check comes first.
         */
        @NonNull @Override public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(MainViewModel.class))
                return (T) new MainViewModel(manager, provider, prefs);
            if (modelClass.isAssignableFrom(BillingViewModel.class))
                return (T) new BillingViewModel(manager, provider, prefs, billing);
            // Any other class, such as one of the card screens' view models, fails here.
            throw new IllegalArgumentException();
        }
    }
}
