/*
 * Dagger factory that builds a WifiService from a Provider of WifiApi.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.WifiApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiService_Factory implements Factory<WifiService> {
  private final Provider<WifiApi> wifiApiProvider;

  public WifiService_Factory(Provider<WifiApi> wifiApiProvider) {
    this.wifiApiProvider = wifiApiProvider;
  }

  @Override
  public WifiService get() {
    // Looks up a WifiApi each time and returns a new WifiService; instances are not reused by this
    // factory.
    return newInstance(wifiApiProvider.get());
  }

  public static WifiService_Factory create(Provider<WifiApi> wifiApiProvider) {
    return new WifiService_Factory(wifiApiProvider);
  }

  public static WifiService newInstance(WifiApi wifiApi) {
    return new WifiService(wifiApi);
  }
}
