/*
 * Supplies SafeZoneApiV2 objects by taking a Retrofit from the injected provider and passing it to
 * ApiModule.provideSafeZoneApiV2. The component can keep this factory through create and call get.
 * It can also call the static method directly with a Retrofit it built itself, which is how
 * DaggerServiceComponent uses it.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.safezonev2.SafeZoneApiV2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideSafeZoneApiV2Factory implements Factory<SafeZoneApiV2> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideSafeZoneApiV2Factory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SafeZoneApiV2 get() {
    return provideSafeZoneApiV2(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideSafeZoneApiV2Factory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideSafeZoneApiV2Factory(module, retrofitProvider);
  }

  public static SafeZoneApiV2 provideSafeZoneApiV2(ApiModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideSafeZoneApiV2(retrofit));
  }
}
