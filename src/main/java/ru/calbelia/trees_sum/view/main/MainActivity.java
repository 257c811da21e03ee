/*
 * Hosts the app's navigation: a drawer layout with a toolbar, a navigation host and a bottom bar.
 * onCreate injects dependencies, inflates the layout and wires the toolbar, drawer and bottom bar
 * to the NavController. It then observes MainViewModel for drawer opening, bottom bar visibility
 * and messages, and BillingViewModel for messages. Drawer items that leave the app go through
 * navigate(MenuItem), and bottom bar selections go through MainViewModel.navigate. A network agent
 * is registered at the end of onCreate and unregistered in onDestroy.
 */
package ru.calbelia.trees_sum.view.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import javax.inject.Inject;

import ru.calbelia.trees_sum.MainApp;
import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.databinding.ActivityMainDrawerBinding;
import ru.calbelia.trees_sum.network.GlideUrl;
import ru.calbelia.trees_sum.network.NetworkViewModel;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.monetizing.MonetizingManager;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    private ActivityMainDrawerBinding binding;
    /**
     * Tells unregistering whether registration took place; both calls update it from their return
     * value.
     */
    private boolean isNetworkRegistered;
    @Inject PrefRepository prefs;
    @Inject MainViewModel viewModel;
    @Inject BillingViewModel billingViewModel;
    @Inject NetworkViewModel networkViewModel;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate and before any injected field is read below.
        initComponent();
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_drawer);
        setSupportActionBar(binding.activityMain.toolbar);
        // Only fragment_home is a top-level destination. With the drawer as the openable layout,
        // the toolbar shows the drawer button there and an up arrow elsewhere.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.fragment_home)
                .setOpenableLayout(binding.drawerLayout)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUIDrawer.setupWithNavController(binding.navView, navController, this::navigate);
        // This installs NavigationUI's item listener on the bottom bar, but setupListeners
        // replaces it later, so selections end up in MainViewModel.navigate; the order of these
        // calls matters.
        NavigationUI.setupWithNavController(binding.activityMain.contentMain.navBottomView, navController);
        viewModel.getDrawerLiveData().observe(this, this::showDrawer);
        viewModel.getBottomNavLiveData().observe(this, this::showBottomNav);
        viewModel.getMessageLiveData().observe(this, this::showMessage);
        // Reset to empty before observing so an old billing message is not toasted again;
        // showMessage skips empty text.
        billingViewModel.setMessageLiveData("");
        billingViewModel.getMessageLiveData().observe(this, this::showMessage);
        setupViews();
        setupListeners(navController);
        registerReceivers();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    @Override public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default up handling when the NavController cannot go up.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    private void unregisterReceivers() {
        isNetworkRegistered = NetworkViewModel.unRegisterNetworkAgent(this, networkViewModel, isNetworkRegistered);
    }

    private void registerReceivers() {
        isNetworkRegistered = NetworkViewModel.registerNetworkAgent(this, networkViewModel);
    }

    /**
     * A null argument leaves visibility unchanged and only refreshes the first item's alpha. false
     * uses INVISIBLE, so the bar keeps its space in the layout. The first item gets alpha 0.75
     * unless MonetizingManager reports a paid state, in which case it gets 1.
     */
    private void showBottomNav(Boolean show) {
        try {
            BottomNavigationView bottom = binding.activityMain.contentMain.navBottomView;
            if (show != null)
                bottom.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (prefs == null)
                return;
            // Relies on the menu view being the bar's first child; otherwise the cast throws, and
            // the exception is caught and logged below.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottom.getChildAt(0);
            if (menuView == null)
                return;
            View itemView = menuView.getChildAt(0);
            if (itemView == null)
                return;
            final boolean isPaid = MonetizingManager.isPaid(prefs);
            if (!isPaid)
                itemView.setAlpha(0.75f);
            else
                itemView.setAlpha(1f);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Only true opens the drawer at the start edge; false and null do nothing, so this never
     * closes it.
     */
    private void showDrawer(Boolean show) {
        try {
            if (show != null && show)
                binding.drawerLayout.openDrawer(GravityCompat.START);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void showMessage(String text) {
        if (TextUtils.isEmpty(text)) return;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when the item opened email or an external link taken from preferences. The exit
     * item finishes the activity and returns false, as do unknown ids and any exception.
     */
    private boolean navigate(MenuItem item) {
        try {
            final int id = item.getItemId();
            if (id == R.id.fragment_response) {
                Utils.navigateEmail(this, prefs);
            } else if (id == R.id.fragment_review) {
                Utils.navigate(this, prefs.getHomeLinkReview(), null);
            } else if (id == R.id.fragment_video) {
                Utils.navigate(this, prefs.getHomeLinkVideo(), null);
            } else if (id == R.id.fragment_our_apps) {
                Utils.navigate(this, prefs.getHomeLinkOurApps(), null);
            } else if (id == R.id.fragment_fb) {
                Utils.navigate(this, prefs.getHomeLinkFacebook(), null);
            } else if (id == R.id.fragment_vk) {
                Utils.navigate(this, prefs.getHomeLinkVKontakte(), null);
            } else if (id == R.id.fragment_exit) {
                finish();
                return false;
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            Timber.d(e);
            return false;
        }
    }

    /**
     * Loads the link through GlideUrl into a custom target and hands the ready drawable to the
     * listener. An empty or null link loads nothing, and clearing is ignored because the drawable
     * is not kept here.
     */
    private void setImage(String link, ResourceListener listener) {
        if (TextUtils.isEmpty(link))
            return;
        GlideUrl.with(this,
                link,
                new CustomTarget<Drawable>() {
                    @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        listener.onResource(resource);
                    }
                    @Override public void onLoadCleared(@Nullable Drawable placeholder) {}
                });
    }

    private interface ResourceListener {

        void onResource(Drawable drawable);
    }

    public void setupViews() {
        viewModel.setBackground(binding.activityMain.contentMain.constraint);
    }

    /**
     * Injects straight from the application component, unlike the fragment, which goes through a
     * subcomponent.
     */
    public void initComponent() {
        MainApp.getInstance(this).appComponent().inject(this);
    }

    public void setupListeners(NavController navController) {
        try {
            binding.activityMain.contentMain.navBottomView.setOnItemSelectedListener(item -> {
                // With no view model, the selection is refused.
                if (viewModel == null)
                    return false;
                return viewModel.navigate(this, navController, item);
            });
        } catch (Exception e) {
            Timber.d(e);
        }
    }
}
