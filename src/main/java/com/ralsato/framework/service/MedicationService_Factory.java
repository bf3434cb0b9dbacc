/*
 * Dagger factory for MedicationService. get takes the current MedicationApi from its provider and
 * hands it to newInstance, so each call builds a new service. create and newInstance let callers
 * build the factory or the service directly.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.MedicationApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MedicationService_Factory implements Factory<MedicationService> {
  private final Provider<MedicationApi> medicationApiProvider;

  public MedicationService_Factory(Provider<MedicationApi> medicationApiProvider) {
    this.medicationApiProvider = medicationApiProvider;
  }

  @Override
  public MedicationService get() {
    return newInstance(medicationApiProvider.get());
  }

  public static MedicationService_Factory create(Provider<MedicationApi> medicationApiProvider) {
    return new MedicationService_Factory(medicationApiProvider);
  }

  public static MedicationService newInstance(MedicationApi medicationApi) {
    return new MedicationService(medicationApi);
  }
}
