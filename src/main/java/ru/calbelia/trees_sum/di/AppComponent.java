/*
 * Builds the app's object graph by hand. The constructor creates each repository and helper once,
 * and the inject methods pass them to a screen's members injector as suppliers. MainActivity is
 * injected straight from this class. Each fragment first gets a FragmentComponent from plus,
 * cached per fragment instance until clear removes it. View models are fetched through
 * ViewModelProvider at each supplier call, with either the fragment or its activity as owner, so
 * the same owner always gets the same model instance.
 */
package ru.calbelia.trees_sum.di;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import billing.BillingService;

import java.util.HashMap;
import java.util.Map;

import ru.calbelia.trees_sum.network.NetworkViewModel;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.view.atlas.AtlasFragment;
import ru.calbelia.trees_sum.view.atlas.AtlasFragment_MembersInjector;
import ru.calbelia.trees_sum.view.atlas.AtlasViewModel;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.common.CardHolder;
import ru.calbelia.trees_sum.view.common.TextMovement;
import ru.calbelia.trees_sum.view.info.InfoFragment;
import ru.calbelia.trees_sum.view.info.InfoFragment_MembersInjector;
import ru.calbelia.trees_sum.view.info.InfoViewModel;
import ru.calbelia.trees_sum.view.main.MainActivity;
import ru.calbelia.trees_sum.view.main.MainActivity_MembersInjector;
import ru.calbelia.trees_sum.view.main.MainViewModel;
import ru.calbelia.trees_sum.view.monetizing.MonetizingManager;

/**
 * The app component, hand-written in the shape of Dagger's generated code (no annotation
 * processor runs here): one instance of each app-wide class, and a fragment component per attached
 * fragment. View models come from ViewModelProvider, so a fragment gets its activity's.
 */
public final class AppComponent {

    private final PrefRepository prefs;
    private final AssetsManager assetsManager;
    private final BookRepository repository;
    /**
     * These three need no context and are built with the component. The same instances go to every
     * view model factory that takes them.
     */
    private final DisposableManager manager = new DisposableManager();
    private final SchedulersProvider provider = new SchedulersProvider();
    private final CardHolder holder = new CardHolder();
    private final MonetizingManager monetizing;
    private final MainViewModel.Factory mainFactory;
    /**
     * Keyed by the fragment object itself, so a new fragment instance gets a new component. An old
     * entry stays until clear is called for that instance.
     */
    private final Map<Fragment, FragmentComponent> fragmentComponents = new HashMap<>();

    /**
     * Construction order matters: BookRepository needs the AssetsManager, and MonetizingManager
     * needs the preferences and the card holder, so those come first.
     */
    public AppComponent(Context context) {
        prefs = new PrefRepository(context);
        assetsManager = new AssetsManager(context);
        repository = new BookRepository(context, assetsManager);
        monetizing = new MonetizingManager(prefs, holder);
        // Serves both MainViewModel and BillingViewModel. Both are requested with the activity as
        // owner.
        mainFactory = new MainViewModel.Factory(manager, provider, prefs, new BillingService());
    }

    private <T extends ViewModel> T activityModel(FragmentActivity activity, Class<T> modelClass) {
        // A new provider per call costs little. Models live in the activity's ViewModelStore, so a
        // fragment asking through requireActivity gets the very instance MainActivity got. The
        // factory runs only when no model of that class exists yet.
        return new ViewModelProvider(activity, mainFactory).get(modelClass);
    }

    public void inject(MainActivity activity) {
        MainActivity_MembersInjector.create(
                () -> prefs,
                () -> activityModel(activity, MainViewModel.class),
                () -> activityModel(activity, BillingViewModel.class),
                () -> new ViewModelProvider(activity).get(NetworkViewModel.class)
        ).injectMembers(activity);
    }

    /**
     * The fragment's component, kept until clear.
     */
    public FragmentComponent plus(Fragment fragment) {
        // Builds the component on the first call for a fragment and returns the cached one after
        // that, so a repeated attach reuses the entry.
        return fragmentComponents.computeIfAbsent(fragment, FragmentComponent::new);
    }

    public void clear(Fragment fragment) {
        // Removing a fragment that has no entry does nothing. Until this runs, the map holds a
        // strong reference to the fragment.
        fragmentComponents.remove(fragment);
    }

    public final class FragmentComponent {

        /**
         * Owner of fragment-scoped models. requireActivity on it throws if a supplier runs while
         * the fragment has no activity.
         */
        private final Fragment fragment;

        private FragmentComponent(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A fresh factory per call does not replace an existing model, because the provider uses
         * the factory only when the fragment's store lacks that class.
         */
        private <T extends ViewModel> T fragmentModel(ViewModelProvider.Factory factory, Class<T> modelClass) {
            return new ViewModelProvider(fragment, factory).get(modelClass);
        }

        public void inject(InfoFragment instance) {
            // The info screen's own model lives in the fragment's store, while BillingViewModel
            // and MainViewModel come from the activity's store and are shared with MainActivity.
            InfoFragment_MembersInjector.create(
                    () -> fragmentModel(new InfoViewModel.Factory(repository, manager, provider, prefs), InfoViewModel.class),
                    () -> activityModel(fragment.requireActivity(), BillingViewModel.class),
                    TextMovement::new,
                    () -> prefs,
                    () -> activityModel(fragment.requireActivity(), MainViewModel.class)
            ).injectMembers(instance);
        }

        public void inject(AtlasFragment instance) {
            AtlasFragment_MembersInjector.create(
                    () -> fragmentModel(new AtlasViewModel.Factory(repository, manager, provider, prefs, holder, monetizing), AtlasViewModel.class),
                    () -> activityModel(fragment.requireActivity(), MainViewModel.class),
                    () -> new ViewModelProvider(fragment.requireActivity()).get(NetworkViewModel.class),
                    () -> assetsManager,
                    () -> prefs
            ).injectMembers(instance);
        }
    }
}
