/*
 * Creates GabbService instances for the dependency injector by pulling a GabbApi and a
 * GabbCloudApi from their providers on each get() and passing them to the constructor.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.GabbApi;
import com.ralsato.framework.api.GabbCloudApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GabbService_Factory implements Factory<GabbService> {
  private final Provider<GabbApi> gabbApiProvider;

  private final Provider<GabbCloudApi> gabbCloudApiProvider;

  public GabbService_Factory(
      Provider<GabbApi> gabbApiProvider,
      Provider<GabbCloudApi> gabbCloudApiProvider) {
    this.gabbApiProvider = gabbApiProvider;
    this.gabbCloudApiProvider = gabbCloudApiProvider;
  }

  @Override
  public GabbService get() {
    // Both providers are asked again on each call, so whether the clients are shared depends on
    // the providers, not on this factory.
    return newInstance(gabbApiProvider.get(), gabbCloudApiProvider.get());
  }

  public static GabbService_Factory create(
      Provider<GabbApi> gabbApiProvider,
      Provider<GabbCloudApi> gabbCloudApiProvider) {
    return new GabbService_Factory(gabbApiProvider, gabbCloudApiProvider);
  }

  public static GabbService newInstance(GabbApi gabbApi, GabbCloudApi gabbCloudApi) {
    return new GabbService(gabbApi, gabbCloudApi);
  }
}
