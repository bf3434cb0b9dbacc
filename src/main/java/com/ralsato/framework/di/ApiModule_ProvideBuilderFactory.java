/*
 * Builds the Retrofit object that the API factories in this package take as input. On each get()
 * it pulls an OkHttpClient and a GsonConverterFactory from their providers and passes both to
 * ApiModule.provideBuilder, so the HTTP client and JSON conversion used by those APIs are set by
 * whatever these two providers are bound to.
 */
package com.ralsato.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_ProvideBuilderFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public ApiModule_ProvideBuilderFactory(ApiModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so the client provider is asked before the converter
    // provider.
    return provideBuilder(module, httpClientProvider.get(), gsonConverterFactoryProvider.get());
  }

  public static ApiModule_ProvideBuilderFactory create(ApiModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new ApiModule_ProvideBuilderFactory(module, httpClientProvider, gsonConverterFactoryProvider);
  }

  public static Retrofit provideBuilder(ApiModule instance, OkHttpClient httpClient,
      GsonConverterFactory gsonConverterFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideBuilder(httpClient, gsonConverterFactory));
  }
}
