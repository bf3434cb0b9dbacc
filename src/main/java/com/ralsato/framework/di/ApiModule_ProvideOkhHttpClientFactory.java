/*
 * Builds the OkHttpClient that ApiModule_ProvideBuilderFactory consumes to create the Retrofit
 * behind the Retrofit-based APIs here. On each get() it takes an Interceptor and an
 * HttpLoggingInterceptor from their providers, left to right, and passes both to
 * ApiModule.provideOkhHttpClient; how they are ordered within the client is decided by the module.
 */
package com.ralsato.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiModule_ProvideOkhHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  /**
   * Bound to the okhttp3.Interceptor type, which ApiModule_ProvideInterceptorFactory supplies,
   * kept separate from the logging interceptor key below.
   */
  private final Provider<Interceptor> interceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiModule_ProvideOkhHttpClientFactory(ApiModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkhHttpClient(module, interceptorProvider.get(), httpLoggingInterceptorProvider.get());
  }

  public static ApiModule_ProvideOkhHttpClientFactory create(ApiModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new ApiModule_ProvideOkhHttpClientFactory(module, interceptorProvider, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideOkhHttpClient(ApiModule instance, Interceptor interceptor,
      HttpLoggingInterceptor httpLoggingInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkhHttpClient(interceptor, httpLoggingInterceptor));
  }
}
