/*
 * Dagger members injector that fills the activity's injected field from a provider.
 */
package com.ralvadex.dm.lib;

import com.ralvadex.dm.lib.repositories.AppRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets EditProfileHeaderActivity.appRepository from the provider, calling get() anew for each
 * injection.
 */
public final class EditProfileHeaderActivity_MembersInjector implements MembersInjector<EditProfileHeaderActivity> {
  /**
   * Source of the AppRepository; whether get() returns a new or a shared instance depends on its
   * binding.
   */
  private final Provider<AppRepository> appRepositoryProvider;

  public EditProfileHeaderActivity_MembersInjector(Provider<AppRepository> appRepositoryProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static MembersInjector<EditProfileHeaderActivity> create(Provider<AppRepository> appRepositoryProvider) {
    return new EditProfileHeaderActivity_MembersInjector(appRepositoryProvider);
  }

  @Override
  public void injectMembers(EditProfileHeaderActivity instance) {
    // A null activity is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-visible field directly, which is why the injector sits in the activity's
    // package.
    instance.appRepository = appRepositoryProvider.get();
  }
}
