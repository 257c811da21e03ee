/*
 * Dagger members injector for InfoFragment. It keeps one Provider for each of the fragment's five
 * @Inject fields, and in injectMembers it takes a value from each provider and writes it straight
 * into the matching field. The static inject methods do the single field writes and can be called
 * on their own, which works because the fields are package-private in the same package.
 */
package ru.calbelia.trees_sum.view.info;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.view.billing.BillingViewModel;
import ru.calbelia.trees_sum.view.common.TextMovement;
import ru.calbelia.trees_sum.view.main.MainViewModel;

public final class InfoFragment_MembersInjector implements MembersInjector<InfoFragment> {
  private final Provider<InfoViewModel> viewModelProvider;

  private final Provider<BillingViewModel> billingViewModelProvider;

  private final Provider<TextMovement> textMovementProvider;

  private final Provider<PrefRepository> prefsProvider;

  private final Provider<MainViewModel> mainViewModelProvider;

  /**
   * Stores the providers only; no value is requested until injectMembers runs.
   */
  public InfoFragment_MembersInjector(Provider<InfoViewModel> viewModelProvider,
      Provider<BillingViewModel> billingViewModelProvider,
      Provider<TextMovement> textMovementProvider, Provider<PrefRepository> prefsProvider,
      Provider<MainViewModel> mainViewModelProvider) {
    this.viewModelProvider = viewModelProvider;
    this.billingViewModelProvider = billingViewModelProvider;
    this.textMovementProvider = textMovementProvider;
    this.prefsProvider = prefsProvider;
    this.mainViewModelProvider = mainViewModelProvider;
  }

  /**
   * Static factory taking the same providers, in the same order, as the constructor.
   */
  public static MembersInjector<InfoFragment> create(Provider<InfoViewModel> viewModelProvider,
      Provider<BillingViewModel> billingViewModelProvider,
      Provider<TextMovement> textMovementProvider, Provider<PrefRepository> prefsProvider,
      Provider<MainViewModel> mainViewModelProvider) {
    return new InfoFragment_MembersInjector(viewModelProvider, billingViewModelProvider, textMovementProvider, prefsProvider, mainViewModelProvider);
  }

  /**
   * Each call asks every provider for a value, so whether the fragment gets a shared or a fresh
   * instance depends on the provider's scope. Fields are set in declaration order.
   */
  @Override
  public void injectMembers(InfoFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectBillingViewModel(instance, billingViewModelProvider.get());
    injectTextMovement(instance, textMovementProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectMainViewModel(instance, mainViewModelProvider.get());
  }

  /**
   * Writes the field directly, with no setter involved.
   */
  public static void injectViewModel(InfoFragment instance, InfoViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectBillingViewModel(InfoFragment instance, BillingViewModel billingViewModel) {
    instance.billingViewModel = billingViewModel;
  }

  public static void injectTextMovement(InfoFragment instance, TextMovement textMovement) {
    instance.textMovement = textMovement;
  }

  public static void injectPrefs(InfoFragment instance, PrefRepository prefs) {
    instance.prefs = prefs;
  }

  public static void injectMainViewModel(InfoFragment instance, MainViewModel mainViewModel) {
    instance.mainViewModel = mainViewModel;
  }
}
