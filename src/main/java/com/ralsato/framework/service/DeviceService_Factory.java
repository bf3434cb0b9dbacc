/*
 * Dagger factory for DeviceService that calls each of its three providers once per get() and
 * passes the results to the constructor, while newInstance builds directly from given
 * dependencies.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.settings.DeviceSettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceService_Factory implements Factory<DeviceService> {
  private final Provider<DeviceApi> deviceApiProvider;

  private final Provider<DeviceSettingsService> deviceSettingsServiceProvider;

  private final Provider<ImageService> imageServiceProvider;

  public DeviceService_Factory(Provider<DeviceApi> deviceApiProvider,
      Provider<DeviceSettingsService> deviceSettingsServiceProvider,
      Provider<ImageService> imageServiceProvider) {
    this.deviceApiProvider = deviceApiProvider;
    this.deviceSettingsServiceProvider = deviceSettingsServiceProvider;
    this.imageServiceProvider = imageServiceProvider;
  }

  @Override
  public DeviceService get() {
    // Every call asks the providers again, so repeated calls may receive different dependency
    // instances.
    return newInstance(deviceApiProvider.get(), deviceSettingsServiceProvider.get(), imageServiceProvider.get());
  }

  /**
   * Only stores the providers; no dependency is looked up until get is called.
   */
  public static DeviceService_Factory create(Provider<DeviceApi> deviceApiProvider,
      Provider<DeviceSettingsService> deviceSettingsServiceProvider,
      Provider<ImageService> imageServiceProvider) {
    return new DeviceService_Factory(deviceApiProvider, deviceSettingsServiceProvider, imageServiceProvider);
  }

  public static DeviceService newInstance(DeviceApi deviceApi,
      DeviceSettingsService deviceSettingsService, ImageService imageService) {
    return new DeviceService(deviceApi, deviceSettingsService, imageService);
  }
}
