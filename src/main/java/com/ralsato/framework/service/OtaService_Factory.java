/*
 * Dagger factory for OtaService. get reads the OtaApi provider at call time and passes it to
 * newInstance, so each call makes a new service even though the class is marked @Singleton.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.OtaApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtaService_Factory implements Factory<OtaService> {
  private final Provider<OtaApi> otaApiProvider;

  public OtaService_Factory(Provider<OtaApi> otaApiProvider) {
    this.otaApiProvider = otaApiProvider;
  }

  @Override
  public OtaService get() {
    return newInstance(otaApiProvider.get());
  }

  public static OtaService_Factory create(Provider<OtaApi> otaApiProvider) {
    return new OtaService_Factory(otaApiProvider);
  }

  public static OtaService newInstance(OtaApi otaApi) {
    return new OtaService(otaApi);
  }
}
