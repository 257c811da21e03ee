/*
 * Dagger members injector for MainActivity. It keeps one Provider per @Inject field, and
 * injectMembers fetches a value from each and writes prefs, viewModel, billingViewModel and
 * networkViewModel in that order. The public static inject methods perform each single write and
 * can be called separately.
 */
package ru.calbelia.trees_sum.view.main;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.calbelia.trees_sum.network.NetworkViewModel;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PrefRepository> prefsProvider;

  private final Provider<MainViewModel> viewModelProvider;

  private final Provider<BillingViewModel> billingViewModelProvider;

  private final Provider<NetworkViewModel> networkViewModelProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<PrefRepository> prefsProvider,
      Provider<MainViewModel> viewModelProvider,
      Provider<BillingViewModel> billingViewModelProvider,
      Provider<NetworkViewModel> networkViewModelProvider) {
    this.prefsProvider = prefsProvider;
    this.viewModelProvider = viewModelProvider;
    this.billingViewModelProvider = billingViewModelProvider;
    this.networkViewModelProvider = networkViewModelProvider;
  }

  /**
   * Static factory taking the providers in the same order as the constructor.
   */
  public static MembersInjector<MainActivity> create(Provider<PrefRepository> prefsProvider,
      Provider<MainViewModel> viewModelProvider,
      Provider<BillingViewModel> billingViewModelProvider,
      Provider<NetworkViewModel> networkViewModelProvider) {
    return new MainActivity_MembersInjector(prefsProvider, viewModelProvider, billingViewModelProvider, networkViewModelProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Every call asks each provider anew, so instances are shared or fresh according to the
    // provider's scope.
    injectPrefs(instance, prefsProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectBillingViewModel(instance, billingViewModelProvider.get());
    injectNetworkViewModel(instance, networkViewModelProvider.get());
  }

  /**
   * Plain field write into the activity. It needs the field to be non-private, which holds for all
   * four injected fields.
   */
  public static void injectPrefs(MainActivity instance, PrefRepository prefs) {
    instance.prefs = prefs;
  }

  public static void injectViewModel(MainActivity instance, MainViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectBillingViewModel(MainActivity instance,
      BillingViewModel billingViewModel) {
    instance.billingViewModel = billingViewModel;
  }

  public static void injectNetworkViewModel(MainActivity instance,
      NetworkViewModel networkViewModel) {
    instance.networkViewModel = networkViewModel;
  }
}
