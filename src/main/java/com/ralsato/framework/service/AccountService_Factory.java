/*
 * Supplies AccountService instances for Dagger. The factory holds one provider per constructor
 * argument. Each get() call asks both providers for a current Context and AccountApi and passes
 * them through newInstance to the constructor, so every call builds a new object. The static
 * create method wraps the providers in a factory, and newInstance builds a service straight from
 * values.
 */
package com.ralsato.framework.service;

import android.content.Context;

import com.ralsato.framework.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountService_Factory implements Factory<AccountService> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountApi> accountApiProvider;

  public AccountService_Factory(Provider<Context> contextProvider,
      Provider<AccountApi> accountApiProvider) {
    this.contextProvider = contextProvider;
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public AccountService get() {
    return newInstance(contextProvider.get(), accountApiProvider.get());
  }

  public static AccountService_Factory create(Provider<Context> contextProvider,
      Provider<AccountApi> accountApiProvider) {
    return new AccountService_Factory(contextProvider, accountApiProvider);
  }

  public static AccountService newInstance(Context context, AccountApi accountApi) {
    return new AccountService(context, accountApi);
  }
}
