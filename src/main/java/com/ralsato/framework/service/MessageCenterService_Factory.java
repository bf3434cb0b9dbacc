/*
 * Dagger factory for MessageCenterService. get takes the current EventApi and
 * AppPreferencesManager from their providers and passes them to newInstance, which calls the
 * injected constructor with the API first.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.EventApi;
import com.ralsato.framework.manager.AppPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageCenterService_Factory implements Factory<MessageCenterService> {
  private final Provider<EventApi> eventApiProvider;

  private final Provider<AppPreferencesManager> preferencesManagerProvider;

  public MessageCenterService_Factory(Provider<EventApi> eventApiProvider,
      Provider<AppPreferencesManager> preferencesManagerProvider) {
    this.eventApiProvider = eventApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public MessageCenterService get() {
    // Each call builds a new MessageCenterService, so the single instance that @Singleton asks for
    // depends on the component caching the result, not on this factory.
    return newInstance(eventApiProvider.get(), preferencesManagerProvider.get());
  }

  public static MessageCenterService_Factory create(Provider<EventApi> eventApiProvider,
      Provider<AppPreferencesManager> preferencesManagerProvider) {
    return new MessageCenterService_Factory(eventApiProvider, preferencesManagerProvider);
  }

  public static MessageCenterService newInstance(EventApi eventApi,
      AppPreferencesManager preferencesManager) {
    return new MessageCenterService(eventApi, preferencesManager);
  }
}
