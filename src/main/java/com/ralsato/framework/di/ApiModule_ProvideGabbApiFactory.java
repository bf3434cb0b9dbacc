/*
 * Provides a GabbApi from ApiModule.provideGabbApi, feeding it an HttpLoggingInterceptor rather
 * than a Retrofit. Unlike the factories in this package that depend on Retrofit, it does not go
 * through ApiModule_ProvideBuilderFactory, so changes to that Retrofit's client or converter setup
 * do not reach this API through this class.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.GabbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiModule_ProvideGabbApiFactory implements Factory<GabbApi> {
  private final ApiModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiModule_ProvideGabbApiFactory(ApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public GabbApi get() {
    // The interceptor is fetched on every call to get().
    return provideGabbApi(module, httpLoggingInterceptorProvider.get());
  }

  public static ApiModule_ProvideGabbApiFactory create(ApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new ApiModule_ProvideGabbApiFactory(module, httpLoggingInterceptorProvider);
  }

  public static GabbApi provideGabbApi(ApiModule instance,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideGabbApi(httpLoggingInterceptor));
  }
}
