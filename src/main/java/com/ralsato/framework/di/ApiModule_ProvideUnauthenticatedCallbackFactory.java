/*
 * Supplies the UnauthenticatedCallback by calling ApiModule.provideUnauthenticatedCallback, which
 * takes no other dependency, so this factory holds only the module. Each get calls the module
 * again, and a null result makes checkNotNullFromProvides throw NullPointerException.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.UnauthenticatedCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideUnauthenticatedCallbackFactory implements Factory<UnauthenticatedCallback> {
  private final ApiModule module;

  public ApiModule_ProvideUnauthenticatedCallbackFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public UnauthenticatedCallback get() {
    return provideUnauthenticatedCallback(module);
  }

  public static ApiModule_ProvideUnauthenticatedCallbackFactory create(ApiModule module) {
    return new ApiModule_ProvideUnauthenticatedCallbackFactory(module);
  }

  public static UnauthenticatedCallback provideUnauthenticatedCallback(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnauthenticatedCallback());
  }
}
