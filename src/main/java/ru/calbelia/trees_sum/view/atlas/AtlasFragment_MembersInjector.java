/*
 * Holds one provider for each of AtlasFragment's five injected fields and, in injectMembers, asks
 * each provider for a value and writes it straight into the matching fragment field. The
 * constructor and create only store the providers, so no value is fetched until injectMembers
 * runs. Each injection call therefore gets whatever the providers return at that moment.
 */
package ru.calbelia.trees_sum.view.atlas;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.calbelia.trees_sum.network.NetworkViewModel;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.view.main.MainViewModel;

/**
 * Assigns AtlasFragment's injected fields directly, in the shape of Dagger's generated injectors.
 */
public final class AtlasFragment_MembersInjector implements MembersInjector<AtlasFragment> {
  /**
   * Supplies the fragment's own view model; the other four providers below each feed one field the
   * same way.
   */
  private final Provider<AtlasViewModel> viewModelProvider;

  private final Provider<MainViewModel> mainViewModelProvider;

  private final Provider<NetworkViewModel> networkViewModelProvider;

  private final Provider<AssetsManager> assetsManagerProvider;

  private final Provider<PrefRepository> prefsProvider;

  public AtlasFragment_MembersInjector(Provider<AtlasViewModel> viewModelProvider,
      Provider<MainViewModel> mainViewModelProvider,
      Provider<NetworkViewModel> networkViewModelProvider,
      Provider<AssetsManager> assetsManagerProvider, Provider<PrefRepository> prefsProvider) {
    this.viewModelProvider = viewModelProvider;
    this.mainViewModelProvider = mainViewModelProvider;
    this.networkViewModelProvider = networkViewModelProvider;
    this.assetsManagerProvider = assetsManagerProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Static entry point that only wraps the five providers; it makes no call to any of them.
   */
  public static MembersInjector<AtlasFragment> create(Provider<AtlasViewModel> viewModelProvider,
      Provider<MainViewModel> mainViewModelProvider,
      Provider<NetworkViewModel> networkViewModelProvider,
      Provider<AssetsManager> assetsManagerProvider, Provider<PrefRepository> prefsProvider) {
    return new AtlasFragment_MembersInjector(viewModelProvider, mainViewModelProvider, networkViewModelProvider, assetsManagerProvider, prefsProvider);
  }

  @Override
  public void injectMembers(AtlasFragment instance) {
    // Fields are assigned in declaration order. If a provider's get throws, the fields after it
    // stay unassigned for this call.
    instance.viewModel = viewModelProvider.get();
    instance.mainViewModel = mainViewModelProvider.get();
    instance.networkViewModel = networkViewModelProvider.get();
    instance.assetsManager = assetsManagerProvider.get();
    instance.prefs = prefsProvider.get();
  }
}
