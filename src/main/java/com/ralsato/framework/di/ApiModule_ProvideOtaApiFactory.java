/*
 * Supplies an OtaApi by fetching a Retrofit from builderProvider on each get() and passing it to
 * ApiModule.provideOtaApi, which must return non-null or a NullPointerException is thrown.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.OtaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideOtaApiFactory implements Factory<OtaApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideOtaApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public OtaApi get() {
    return provideOtaApi(module, builderProvider.get());
  }

  /**
   * Nothing is fetched when the factory is created; the Retrofit is only requested in get().
   */
  public static ApiModule_ProvideOtaApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideOtaApiFactory(module, builderProvider);
  }

  public static OtaApi provideOtaApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideOtaApi(builder));
  }
}
