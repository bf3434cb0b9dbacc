/*
 * Supplies WifiApi objects by combining the module with a Retrofit. The component calls the static
 * provideWifiApi directly with a freshly built Retrofit, and get offers the same result through
 * builderProvider.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.WifiApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideWifiApiFactory implements Factory<WifiApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideWifiApiFactory(ApiModule module, Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public WifiApi get() {
    return provideWifiApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideWifiApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideWifiApiFactory(module, builderProvider);
  }

  public static WifiApi provideWifiApi(ApiModule instance, Retrofit builder) {
    // A null from the module is rejected with NullPointerException rather than returned.
    return Preconditions.checkNotNullFromProvides(instance.provideWifiApi(builder));
  }
}
