package com.ralsato.framework.di;

import com.ralsato.framework.api.TodoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideTodoApiFactory implements Factory<TodoApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideTodoApiFactory(ApiModule module, Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public TodoApi get() {
    // Nothing is cached here: every get call goes back to builderProvider and then to the module.
    return provideTodoApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideTodoApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideTodoApiFactory(module, builderProvider);
  }

  public static TodoApi provideTodoApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideTodoApi(builder));
  }
}
