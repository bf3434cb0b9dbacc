/*
 * Dagger factory that builds LeaderboardService from providers of its three dependencies. create
 * wraps the providers, and get asks each provider for an instance at call time and hands them to
 * newInstance. newInstance calls the injected constructor with the arguments in the same order:
 * main API, QA API, then settings service.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.LeaderboardApi;
import com.ralsato.framework.api.QALeaderboardApi;
import com.ralsato.framework.settings.DeviceSettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeaderboardService_Factory implements Factory<LeaderboardService> {
  private final Provider<LeaderboardApi> leaderboardApiProvider;

  private final Provider<QALeaderboardApi> qaLeaderboardApiProvider;

  private final Provider<DeviceSettingsService> deviceSettingsServiceProvider;

  public LeaderboardService_Factory(Provider<LeaderboardApi> leaderboardApiProvider,
      Provider<QALeaderboardApi> qaLeaderboardApiProvider,
      Provider<DeviceSettingsService> deviceSettingsServiceProvider) {
    this.leaderboardApiProvider = leaderboardApiProvider;
    this.qaLeaderboardApiProvider = qaLeaderboardApiProvider;
    this.deviceSettingsServiceProvider = deviceSettingsServiceProvider;
  }

  @Override
  public LeaderboardService get() {
    // Each call constructs a new LeaderboardService. Whether the three dependencies are shared
    // between calls depends only on what the providers return.
    return newInstance(leaderboardApiProvider.get(), qaLeaderboardApiProvider.get(), deviceSettingsServiceProvider.get());
  }

  public static LeaderboardService_Factory create(Provider<LeaderboardApi> leaderboardApiProvider,
      Provider<QALeaderboardApi> qaLeaderboardApiProvider,
      Provider<DeviceSettingsService> deviceSettingsServiceProvider) {
    return new LeaderboardService_Factory(leaderboardApiProvider, qaLeaderboardApiProvider, deviceSettingsServiceProvider);
  }

  /**
   * Lets code construct the service directly from ready instances without going through providers.
   */
  public static LeaderboardService newInstance(LeaderboardApi leaderboardApi,
      QALeaderboardApi qaLeaderboardApi, DeviceSettingsService deviceSettingsService) {
    return new LeaderboardService(leaderboardApi, qaLeaderboardApi, deviceSettingsService);
  }
}
