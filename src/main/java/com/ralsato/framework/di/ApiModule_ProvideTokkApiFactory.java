/*
 * Supplies TokkApi objects for the dependency graph. The get method pulls a Retrofit from
 * builderProvider and passes it to ApiModule.provideTokkApi, and the static method does the same
 * for a Retrofit the caller supplies.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.TokkApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideTokkApiFactory implements Factory<TokkApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideTokkApiFactory(ApiModule module, Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public TokkApi get() {
    return provideTokkApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideTokkApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideTokkApiFactory(module, builderProvider);
  }

  public static TokkApi provideTokkApi(ApiModule instance, Retrofit builder) {
    // Throws NullPointerException if the module's method returns null, so a null never enters the
    // graph.
    return Preconditions.checkNotNullFromProvides(instance.provideTokkApi(builder));
  }
}
