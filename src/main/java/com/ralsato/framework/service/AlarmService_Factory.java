/*
 * Supplies AlarmService instances for Dagger. On each call, get() reads the current AlarmApi from
 * the held provider and builds a new service through newInstance. create and newInstance are
 * static shortcuts for building the factory and the service.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.AlarmApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmService_Factory implements Factory<AlarmService> {
  private final Provider<AlarmApi> alarmApiProvider;

  public AlarmService_Factory(Provider<AlarmApi> alarmApiProvider) {
    this.alarmApiProvider = alarmApiProvider;
  }

  @Override
  public AlarmService get() {
    return newInstance(alarmApiProvider.get());
  }

  public static AlarmService_Factory create(Provider<AlarmApi> alarmApiProvider) {
    return new AlarmService_Factory(alarmApiProvider);
  }

  public static AlarmService newInstance(AlarmApi alarmApi) {
    return new AlarmService(alarmApi);
  }
}
