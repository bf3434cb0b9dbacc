/*
 * Dagger factory for LocationService. get reads the LocationApi provider at call time and passes
 * the result to newInstance, which calls the injected constructor, so every get builds a new
 * service.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.LocationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationService_Factory implements Factory<LocationService> {
  private final Provider<LocationApi> locationApiProvider;

  public LocationService_Factory(Provider<LocationApi> locationApiProvider) {
    this.locationApiProvider = locationApiProvider;
  }

  @Override
  public LocationService get() {
    return newInstance(locationApiProvider.get());
  }

  public static LocationService_Factory create(Provider<LocationApi> locationApiProvider) {
    return new LocationService_Factory(locationApiProvider);
  }

  public static LocationService newInstance(LocationApi locationApi) {
    return new LocationService(locationApi);
  }
}
