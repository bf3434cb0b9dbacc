/*
 * Dagger factory that creates a WhiteLabelSettingsService from a Provider of SettingsApiV2.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.SettingsApiV2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhiteLabelSettingsService_Factory implements Factory<WhiteLabelSettingsService> {
  private final Provider<SettingsApiV2> apiProvider;

  public WhiteLabelSettingsService_Factory(Provider<SettingsApiV2> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public WhiteLabelSettingsService get() {
    // Resolves the provider on every call, so each get() returns a fresh service built around
    // whatever API instance the provider supplies.
    return newInstance(apiProvider.get());
  }

  public static WhiteLabelSettingsService_Factory create(Provider<SettingsApiV2> apiProvider) {
    return new WhiteLabelSettingsService_Factory(apiProvider);
  }

  public static WhiteLabelSettingsService newInstance(SettingsApiV2 api) {
    return new WhiteLabelSettingsService(api);
  }
}
