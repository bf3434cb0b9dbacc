/*
 * Builds a TokkService for Dagger. get pulls one DeviceApi and one TokkApi from their providers
 * and constructs a new TokkService on each call. create wraps the providers, and newInstance
 * builds the service straight from given APIs. This class keeps no instance, so any reuse of a
 * single TokkService comes from whatever holds the factory.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.TokkApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokkService_Factory implements Factory<TokkService> {
  private final Provider<DeviceApi> deviceApiProvider;

  private final Provider<TokkApi> tokkApiProvider;

  public TokkService_Factory(Provider<DeviceApi> deviceApiProvider,
      Provider<TokkApi> tokkApiProvider) {
    this.deviceApiProvider = deviceApiProvider;
    this.tokkApiProvider = tokkApiProvider;
  }

  @Override
  public TokkService get() {
    return newInstance(deviceApiProvider.get(), tokkApiProvider.get());
  }

  public static TokkService_Factory create(Provider<DeviceApi> deviceApiProvider,
      Provider<TokkApi> tokkApiProvider) {
    return new TokkService_Factory(deviceApiProvider, tokkApiProvider);
  }

  public static TokkService newInstance(DeviceApi deviceApi, TokkApi tokkApi) {
    return new TokkService(deviceApi, tokkApi);
  }
}
