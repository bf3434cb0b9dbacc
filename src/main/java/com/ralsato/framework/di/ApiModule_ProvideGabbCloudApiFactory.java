/*
 * Provides a GabbCloudApi by passing an HttpLoggingInterceptor to ApiModule.provideGabbCloudApi;
 * it has the same single dependency as the GabbApi factory and does not receive the Retrofit built
 * by ApiModule_ProvideBuilderFactory.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.GabbCloudApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiModule_ProvideGabbCloudApiFactory implements Factory<GabbCloudApi> {
  private final ApiModule module;

  /**
   * Typed as the logging interceptor, not the generic okhttp3.Interceptor, so it is wired to the
   * HttpLoggingInterceptor binding rather than to the one from
   * ApiModule_ProvideInterceptorFactory.
   */
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiModule_ProvideGabbCloudApiFactory(ApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public GabbCloudApi get() {
    return provideGabbCloudApi(module, httpLoggingInterceptorProvider.get());
  }

  public static ApiModule_ProvideGabbCloudApiFactory create(ApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new ApiModule_ProvideGabbCloudApiFactory(module, httpLoggingInterceptorProvider);
  }

  public static GabbCloudApi provideGabbCloudApi(ApiModule instance,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideGabbCloudApi(httpLoggingInterceptor));
  }
}
