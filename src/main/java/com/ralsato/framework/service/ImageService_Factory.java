/*
 * Builds ImageService instances for the dependency injector. Each get() pulls a DeviceApi,
 * ContactApi, UserApi, TokkApi and ImageRepository from their providers and hands them to the
 * constructor in that order.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.ContactApi;
import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.TokkApi;
import com.ralsato.framework.api.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageService_Factory implements Factory<ImageService> {
  private final Provider<DeviceApi> deviceApiProvider;

  private final Provider<ContactApi> contactApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<TokkApi> tokkApiProvider;

  private final Provider<ImageRepository> imageRepositoryProvider;

  public ImageService_Factory(
      Provider<DeviceApi> deviceApiProvider,
      Provider<ContactApi> contactApiProvider,
      Provider<UserApi> userApiProvider,
      Provider<TokkApi> tokkApiProvider,
      Provider<ImageRepository> imageRepositoryProvider) {
    this.deviceApiProvider = deviceApiProvider;
    this.contactApiProvider = contactApiProvider;
    this.userApiProvider = userApiProvider;
    this.tokkApiProvider = tokkApiProvider;
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public ImageService get() {
    // The providers are asked again on every call, and each call builds a new service. The
    // Singleton scope on ImageService is applied by the component that wraps this factory, not
    // here.
    return newInstance(deviceApiProvider.get(), contactApiProvider.get(), userApiProvider.get(), tokkApiProvider.get(), imageRepositoryProvider.get());
  }

  public static ImageService_Factory create(
      Provider<DeviceApi> deviceApiProvider,
      Provider<ContactApi> contactApiProvider,
      Provider<UserApi> userApiProvider,
      Provider<TokkApi> tokkApiProvider,
      Provider<ImageRepository> imageRepositoryProvider) {
    // create only captures the providers; nothing is resolved until get() is called.
    return new ImageService_Factory(deviceApiProvider, contactApiProvider, userApiProvider, tokkApiProvider, imageRepositoryProvider);
  }

  public static ImageService newInstance(DeviceApi deviceApi, ContactApi contactApi, UserApi userApi, TokkApi tokkApi,
      ImageRepository imageRepository) {
    // newInstance skips the providers, for callers that already hold the dependencies.
    return new ImageService(deviceApi, contactApi, userApi, tokkApi, imageRepository);
  }
}
