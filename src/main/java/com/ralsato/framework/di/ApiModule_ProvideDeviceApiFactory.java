/*
 * Provides a DeviceApi built by ApiModule.provideDeviceApi from a Retrofit that get() obtains from
 * builderProvider at call time, with null results turned into an exception.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.DeviceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideDeviceApiFactory implements Factory<DeviceApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideDeviceApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public DeviceApi get() {
    return provideDeviceApi(module, builderProvider.get());
  }

  /**
   * Creating the factory does not touch the provider, so wiring the graph does not construct a
   * Retrofit until get() is called.
   */
  public static ApiModule_ProvideDeviceApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideDeviceApiFactory(module, builderProvider);
  }

  public static DeviceApi provideDeviceApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceApi(builder));
  }
}
