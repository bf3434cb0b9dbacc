/*
 * Provides a MedicationApi: get() asks builderProvider for a Retrofit and passes it to
 * ApiModule.provideMedicationApi, returning the result only if it is non-null.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.MedicationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideMedicationApiFactory implements Factory<MedicationApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideMedicationApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public MedicationApi get() {
    // The provider is asked on each call; if it throws, the exception propagates and no
    // MedicationApi is made.
    return provideMedicationApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideMedicationApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    // Only stores references.
    return new ApiModule_ProvideMedicationApiFactory(module, builderProvider);
  }

  public static MedicationApi provideMedicationApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideMedicationApi(builder));
  }
}
