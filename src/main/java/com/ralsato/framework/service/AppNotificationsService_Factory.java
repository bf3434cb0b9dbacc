/*
 * Supplies AppNotificationsService instances for Dagger. The factory keeps one provider per
 * constructor argument. On every call, get() asks both providers for their current values and
 * builds a new service through newInstance. The static create method builds the factory itself
 * from the two providers.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.AppNotificationApi;
import com.ralsato.framework.manager.AppPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppNotificationsService_Factory implements Factory<AppNotificationsService> {
  private final Provider<AppNotificationApi> appNotificationApiProvider;

  private final Provider<AppPreferencesManager> preferencesManagerProvider;

  public AppNotificationsService_Factory(
      Provider<AppNotificationApi> appNotificationApiProvider,
      Provider<AppPreferencesManager> preferencesManagerProvider) {
    this.appNotificationApiProvider = appNotificationApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public AppNotificationsService get() {
    return newInstance(appNotificationApiProvider.get(), preferencesManagerProvider.get());
  }

  public static AppNotificationsService_Factory create(
      Provider<AppNotificationApi> appNotificationApiProvider,
      Provider<AppPreferencesManager> preferencesManagerProvider) {
    return new AppNotificationsService_Factory(appNotificationApiProvider, preferencesManagerProvider);
  }

  /**
   * The argument order matches the service constructor: the API comes first and the preferences
   * manager second. Because the two types differ, swapping them would not compile.
   */
  public static AppNotificationsService newInstance(AppNotificationApi appNotificationApi,
      AppPreferencesManager preferencesManager) {
    return new AppNotificationsService(appNotificationApi, preferencesManager);
  }
}
