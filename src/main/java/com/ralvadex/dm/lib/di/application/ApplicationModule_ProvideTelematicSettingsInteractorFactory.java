/*
 * Supplies the TelematicsInteractor binding by delegating to
 * ApplicationModule.provideTelematicSettingsInteractor, which returns TelematicsStore's shared
 * instance typed as the interface. After caching it, the component exposes it through
 * provideInteractor.
 */
package com.ralvadex.dm.lib.di.application;

import com.ralvadex.dm.lib.interactors.TelematicsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideTelematicSettingsInteractorFactory implements Factory<TelematicsInteractor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTelematicSettingsInteractorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TelematicsInteractor get() {
    // The module's result is checked here, so a null interactor fails with a NullPointerException
    // rather than at its first use.
    return Preconditions.checkNotNull(module.provideTelematicSettingsInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TelematicsInteractor> create(ApplicationModule module) {
    return new ApplicationModule_ProvideTelematicSettingsInteractorFactory(module);
  }

  /**
   * Proxies {@link ApplicationModule#provideTelematicSettingsInteractor()}.
   */
  public static TelematicsInteractor proxyProvideTelematicSettingsInteractor(ApplicationModule instance) {
    // Returns the module's value without the null check.
    return instance.provideTelematicSettingsInteractor();
  }
}
