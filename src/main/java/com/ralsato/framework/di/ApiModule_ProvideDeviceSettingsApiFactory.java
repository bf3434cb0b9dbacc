/*
 * Provides the DeviceSettingsApi from the settings package using the same Retrofit-in, API-out
 * pattern: get() obtains a Retrofit from retrofitProvider and passes it to
 * ApiModule.provideDeviceSettingsApi, which must not return null.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.settings.DeviceSettingsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideDeviceSettingsApiFactory implements Factory<DeviceSettingsApi> {
  private final ApiModule module;

  /**
   * Holds a provider rather than a Retrofit so the instance is looked up on each get(), leaving
   * reuse to the provider's binding.
   */
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideDeviceSettingsApiFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeviceSettingsApi get() {
    return provideDeviceSettingsApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideDeviceSettingsApiFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideDeviceSettingsApiFactory(module, retrofitProvider);
  }

  public static DeviceSettingsApi provideDeviceSettingsApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceSettingsApi(retrofit));
  }
}
