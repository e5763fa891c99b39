/*
 * Dagger factory that supplies FingerprintAuthenticationDialogFragment instances. Each get call
 * creates a new fragment and passes it through the members injector given at construction, which
 * fills its injected fields. create is the static entry point that wraps an injector in this
 * factory.
 */
package com.ralvadex.dm.lib.fragments;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FingerprintAuthenticationDialogFragment_Factory implements Factory<FingerprintAuthenticationDialogFragment> {
  private final MembersInjector<FingerprintAuthenticationDialogFragment>
      fingerprintAuthenticationDialogFragmentMembersInjector;

  public FingerprintAuthenticationDialogFragment_Factory(
      MembersInjector<FingerprintAuthenticationDialogFragment>
          fingerprintAuthenticationDialogFragmentMembersInjector) {
    this.fingerprintAuthenticationDialogFragmentMembersInjector =
        fingerprintAuthenticationDialogFragmentMembersInjector;
  }

  @Override
  public FingerprintAuthenticationDialogFragment get() {
    return MembersInjectors.injectMembers(
        fingerprintAuthenticationDialogFragmentMembersInjector,
        new FingerprintAuthenticationDialogFragment());
  }

  public static Factory<FingerprintAuthenticationDialogFragment> create(
      MembersInjector<FingerprintAuthenticationDialogFragment>
          fingerprintAuthenticationDialogFragmentMembersInjector) {
    return new FingerprintAuthenticationDialogFragment_Factory(
        fingerprintAuthenticationDialogFragmentMembersInjector);
  }
}
