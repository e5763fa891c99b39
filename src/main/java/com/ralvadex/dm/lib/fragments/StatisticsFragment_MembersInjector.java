/*
 * Fills the telematicsInteractor field of a StatisticsFragment from a provider, either through an
 * injector instance or through the static helper. The field is assigned directly, so it has to
 * stay non-private and in this package.
 */
package com.ralvadex.dm.lib.fragments;

import com.ralvadex.dm.lib.interactors.TelematicsInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
  private final Provider<TelematicsInteractor> telematicsInteractorProvider;

  public StatisticsFragment_MembersInjector(Provider<TelematicsInteractor> telematicsInteractorProvider) {
    this.telematicsInteractorProvider = telematicsInteractorProvider;
  }

  public static MembersInjector<StatisticsFragment> create(
      Provider<TelematicsInteractor> telematicsInteractorProvider) {
    return new StatisticsFragment_MembersInjector(telematicsInteractorProvider);
  }

  @Override
  public void injectMembers(StatisticsFragment instance) {
    // A null fragment is rejected with a descriptive NullPointerException before the provider is
    // asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.telematicsInteractor = telematicsInteractorProvider.get();
  }

  /**
   * Same assignment without the null check; the provider is asked for a value on each call.
   */
  public static void injectTelematicsInteractor(
      StatisticsFragment instance, Provider<TelematicsInteractor> telematicsInteractorProvider) {
    instance.telematicsInteractor = telematicsInteractorProvider.get();
  }
}
