/*
 * Provides a LocationApi made by ApiModule.provideLocationApi from a Retrofit obtained through
 * builderProvider each time get() runs; a null from the module becomes a NullPointerException.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.LocationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideLocationApiFactory implements Factory<LocationApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideLocationApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public LocationApi get() {
    return provideLocationApi(module, builderProvider.get());
  }

  /**
   * Stores the module and provider only, so creating this factory builds neither the Retrofit nor
   * the LocationApi.
   */
  public static ApiModule_ProvideLocationApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideLocationApiFactory(module, builderProvider);
  }

  /**
   * Usable without a factory instance.
   */
  public static LocationApi provideLocationApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationApi(builder));
  }
}
