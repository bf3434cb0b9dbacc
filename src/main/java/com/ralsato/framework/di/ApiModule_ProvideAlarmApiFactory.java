/*
 * Turns ApiModule's AlarmApi provision into a Factory: each get() asks the Retrofit provider for
 * an instance and hands it to the module, and a null from the module throws instead of being
 * injected.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.AlarmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideAlarmApiFactory implements Factory<AlarmApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideAlarmApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public AlarmApi get() {
    return provideAlarmApi(module, builderProvider.get());
  }

  /**
   * Only stores the two references; no Retrofit is requested until get() runs.
   */
  public static ApiModule_ProvideAlarmApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideAlarmApiFactory(module, builderProvider);
  }

  public static AlarmApi provideAlarmApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmApi(builder));
  }
}
