/*
 * Supplies a ContactApi: get() fetches a Retrofit from its provider and asks
 * ApiModule.provideContactApi to create the API from it, throwing if the module returns null.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.ContactApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideContactApiFactory implements Factory<ContactApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideContactApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public ContactApi get() {
    return provideContactApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideContactApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    // No work happens here beyond storing references.
    return new ApiModule_ProvideContactApiFactory(module, builderProvider);
  }

  /**
   * Callers that already hold a Retrofit can use this static helper directly and skip the provider
   * lookup.
   */
  public static ContactApi provideContactApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideContactApi(builder));
  }
}
