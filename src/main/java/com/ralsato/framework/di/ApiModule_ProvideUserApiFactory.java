/*
 * Supplies UserApi objects. The get method fetches a Retrofit from builderProvider and passes it
 * to ApiModule.provideUserApi, while the static method accepts a Retrofit directly for callers
 * that build one themselves.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideUserApiFactory implements Factory<UserApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideUserApiFactory(ApiModule module, Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public UserApi get() {
    return provideUserApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideUserApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideUserApiFactory(module, builderProvider);
  }

  public static UserApi provideUserApi(ApiModule instance, Retrofit builder) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException at this
    // point.
    return Preconditions.checkNotNullFromProvides(instance.provideUserApi(builder));
  }
}
