/*
 * Delivers an EventApi: each get() obtains a Retrofit from builderProvider and hands it to
 * ApiModule.provideEventApi, and the null check makes a null module result fail with an exception
 * instead of reaching the caller.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.EventApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideEventApiFactory implements Factory<EventApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideEventApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public EventApi get() {
    return provideEventApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideEventApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideEventApiFactory(module, builderProvider);
  }

  /**
   * Static so it can be called with an ApiModule and Retrofit already in hand.
   */
  public static EventApi provideEventApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventApi(builder));
  }
}
