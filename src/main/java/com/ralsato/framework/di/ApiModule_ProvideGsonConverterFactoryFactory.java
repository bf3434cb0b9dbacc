/*
 * Dagger factory that supplies a GsonConverterFactory by calling the module's provider method;
 * get() and the static provide method run the same path.
 */
package com.ralsato.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Needs only the module; the converter is built from the module's Gson settings on every get().
 */
public final class ApiModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final ApiModule module;

  public ApiModule_ProvideGsonConverterFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module);
  }

  public static ApiModule_ProvideGsonConverterFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory provideGsonConverterFactory(ApiModule instance) {
    // Throws if the module's method returns null, because the binding is declared non-nullable;
    // nothing caches the result.
    return Preconditions.checkNotNullFromProvides(instance.provideGsonConverterFactory());
  }
}
