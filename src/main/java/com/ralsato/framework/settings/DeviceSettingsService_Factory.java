/*
 * Dagger Factory that builds DeviceSettingsService from a provider of DeviceSettingsApi. get asks
 * the provider for an api on each call and passes it to newInstance, so any scoping of the api is
 * decided by that provider.
 */
package com.ralsato.framework.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSettingsService_Factory implements Factory<DeviceSettingsService> {
  private final Provider<DeviceSettingsApi> deviceSettingsApiProvider;

  public DeviceSettingsService_Factory(Provider<DeviceSettingsApi> deviceSettingsApiProvider) {
    this.deviceSettingsApiProvider = deviceSettingsApiProvider;
  }

  @Override
  public DeviceSettingsService get() {
    return newInstance(deviceSettingsApiProvider.get());
  }

  public static DeviceSettingsService_Factory create(
      Provider<DeviceSettingsApi> deviceSettingsApiProvider) {
    return new DeviceSettingsService_Factory(deviceSettingsApiProvider);
  }

  /**
   * Direct construction path that bypasses the provider entirely.
   */
  public static DeviceSettingsService newInstance(DeviceSettingsApi deviceSettingsApi) {
    return new DeviceSettingsService(deviceSettingsApi);
  }
}
