/*
 * Makes the Android Context held by ApiModule available for injection; get() returns what
 * ApiModule.provideContext yields and throws a NullPointerException if that is null.
 */
package com.ralsato.framework.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideContextFactory implements Factory<Context> {
  private final ApiModule module;

  /**
   * Takes no other providers, so the Context comes solely from the module.
   */
  public ApiModule_ProvideContextFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ApiModule_ProvideContextFactory create(ApiModule module) {
    return new ApiModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
