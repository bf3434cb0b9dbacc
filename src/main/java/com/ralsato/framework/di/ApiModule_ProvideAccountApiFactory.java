/*
 * Supplies AccountApi instances for Dagger. Each get() pulls a Retrofit from the provider and
 * passes it to the module's provideAccountApi, so the Retrofit is resolved at call time rather
 * than at construction.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.AccountApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideAccountApiFactory implements Factory<AccountApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideAccountApiFactory(ApiModule module, Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public AccountApi get() {
    return provideAccountApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideAccountApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideAccountApiFactory(module, builderProvider);
  }

  /**
   * Lets callers run the provider method directly. checkNotNullFromProvides throws a
   * NullPointerException if the module returns null.
   */
  public static AccountApi provideAccountApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountApi(builder));
  }
}
