package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.interactors.TelematicsInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets SettingsZoneActivity.telematicsInteractor from its provider, calling get() anew for each
 * injection.
 */
public final class SettingsZoneActivity_MembersInjector implements MembersInjector<SettingsZoneActivity> {
  private final Provider<TelematicsInteractor> telematicsInteractorProvider;

  public SettingsZoneActivity_MembersInjector(Provider<TelematicsInteractor> telematicsInteractorProvider) {
    this.telematicsInteractorProvider = telematicsInteractorProvider;
  }

  public static MembersInjector<SettingsZoneActivity> create(
      Provider<TelematicsInteractor> telematicsInteractorProvider) {
    return new SettingsZoneActivity_MembersInjector(telematicsInteractorProvider);
  }

  @Override
  public void injectMembers(SettingsZoneActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.telematicsInteractor = telematicsInteractorProvider.get();
  }
}
