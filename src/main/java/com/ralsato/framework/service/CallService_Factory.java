/*
 * Supplies CallService instances for Dagger. Each get() reads the current CallApi from the held
 * provider and builds a new service through newInstance. create builds the factory itself.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.CallApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallService_Factory implements Factory<CallService> {
  private final Provider<CallApi> callApiProvider;

  public CallService_Factory(Provider<CallApi> callApiProvider) {
    this.callApiProvider = callApiProvider;
  }

  @Override
  public CallService get() {
    return newInstance(callApiProvider.get());
  }

  public static CallService_Factory create(Provider<CallApi> callApiProvider) {
    return new CallService_Factory(callApiProvider);
  }

  public static CallService newInstance(CallApi callApi) {
    return new CallService(callApi);
  }
}
