/*
 * Exposes ApiModule.provideAppPreferencesManager as a Factory with no injected inputs; get()
 * delegates to the static helper, which calls the module and rejects a null result.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.manager.AppPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideAppPreferencesManagerFactory implements Factory<AppPreferencesManager> {
  private final ApiModule module;

  public ApiModule_ProvideAppPreferencesManagerFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public AppPreferencesManager get() {
    return provideAppPreferencesManager(module);
  }

  public static ApiModule_ProvideAppPreferencesManagerFactory create(ApiModule module) {
    return new ApiModule_ProvideAppPreferencesManagerFactory(module);
  }

  /**
   * Static so the module call can be made without a factory instance, given only the ApiModule.
   */
  public static AppPreferencesManager provideAppPreferencesManager(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppPreferencesManager());
  }
}
