/*
 * Supplies the plain okhttp3.Interceptor built by ApiModule.provideInterceptor, the type the
 * OkHttpClient factory in this package takes as its first input.
 */
package com.ralsato.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class ApiModule_ProvideInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public ApiModule_ProvideInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInterceptor(module);
  }

  public static ApiModule_ProvideInterceptorFactory create(ApiModule module) {
    return new ApiModule_ProvideInterceptorFactory(module);
  }

  public static Interceptor provideInterceptor(ApiModule instance) {
    // A null interceptor from the module fails here instead of inside client setup.
    return Preconditions.checkNotNullFromProvides(instance.provideInterceptor());
  }
}
