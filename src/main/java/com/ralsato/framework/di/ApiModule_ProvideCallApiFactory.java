/*
 * Provides a CallApi by taking a Retrofit from builderProvider on each get() and passing it to
 * ApiModule.provideCallApi; the result must be non-null or an exception is thrown.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.CallApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideCallApiFactory implements Factory<CallApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideCallApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public CallApi get() {
    // Whether successive calls receive the same CallApi or Retrofit depends on how these providers
    // are scoped, not on this class.
    return provideCallApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideCallApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideCallApiFactory(module, builderProvider);
  }

  public static CallApi provideCallApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideCallApi(builder));
  }
}
