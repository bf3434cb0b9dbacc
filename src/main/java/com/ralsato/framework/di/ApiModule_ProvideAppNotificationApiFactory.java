/*
 * Wraps ApiModule.provideAppNotificationApi as a Factory that needs no other dependencies, so
 * every get() simply calls the module method on the stored instance.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.AppNotificationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideAppNotificationApiFactory implements Factory<AppNotificationApi> {
  private final ApiModule module;

  public ApiModule_ProvideAppNotificationApiFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public AppNotificationApi get() {
    return provideAppNotificationApi(module);
  }

  public static ApiModule_ProvideAppNotificationApiFactory create(ApiModule module) {
    return new ApiModule_ProvideAppNotificationApiFactory(module);
  }

  public static AppNotificationApi provideAppNotificationApi(ApiModule instance) {
    // checkNotNullFromProvides returns the module's result unchanged, or throws a
    // NullPointerException if the module returned null.
    return Preconditions.checkNotNullFromProvides(instance.provideAppNotificationApi());
  }
}
