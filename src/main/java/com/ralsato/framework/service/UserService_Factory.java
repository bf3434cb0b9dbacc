/*
 * Dagger factory that builds a UserService from a Provider of UserApi.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  private final Provider<UserApi> userApiProvider;

  public UserService_Factory(Provider<UserApi> userApiProvider) {
    this.userApiProvider = userApiProvider;
  }

  @Override
  public UserService get() {
    // Asks the provider for a UserApi on each call and constructs a new UserService; the
    // @Singleton scope is not applied here.
    return newInstance(userApiProvider.get());
  }

  public static UserService_Factory create(Provider<UserApi> userApiProvider) {
    return new UserService_Factory(userApiProvider);
  }

  public static UserService newInstance(UserApi userApi) {
    return new UserService(userApi);
  }
}
