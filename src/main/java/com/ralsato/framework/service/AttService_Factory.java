/*
 * Supplies AttService instances for Dagger. On each call, get() takes the current Context from the
 * held provider and builds a new service through newInstance. create and newInstance offer static
 * construction.
 */
package com.ralsato.framework.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttService_Factory implements Factory<AttService> {
  private final Provider<Context> contextProvider;

  public AttService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AttService get() {
    return newInstance(contextProvider.get());
  }

  public static AttService_Factory create(Provider<Context> contextProvider) {
    return new AttService_Factory(contextProvider);
  }

  public static AttService newInstance(Context context) {
    return new AttService(context);
  }
}
