/*
 * Supplies SettingsApiV2 objects. On every call, get asks builderProvider for a Retrofit and
 * passes it to ApiModule.provideSettingsApiV2. The static method lets a caller that already holds
 * a Retrofit skip the provider.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.SettingsApiV2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideSettingsApiV2Factory implements Factory<SettingsApiV2> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideSettingsApiV2Factory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public SettingsApiV2 get() {
    return provideSettingsApiV2(module, builderProvider.get());
  }

  public static ApiModule_ProvideSettingsApiV2Factory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideSettingsApiV2Factory(module, builderProvider);
  }

  public static SettingsApiV2 provideSettingsApiV2(ApiModule instance, Retrofit builder) {
    // A null result from the module makes checkNotNullFromProvides throw NullPointerException
    // instead of returning.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsApiV2(builder));
  }
}
