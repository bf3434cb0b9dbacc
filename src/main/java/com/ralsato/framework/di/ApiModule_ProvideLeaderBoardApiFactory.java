/*
 * Supplies a LeaderboardApi: get() pulls a Retrofit from builderProvider and passes it to
 * ApiModule.provideLeaderBoardApi, whose result is checked for null before being returned.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.LeaderboardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The class and method spell LeaderBoard while the returned type is LeaderboardApi; references
 * must use the exact casing of each.
 */
public final class ApiModule_ProvideLeaderBoardApiFactory implements Factory<LeaderboardApi> {
  private final ApiModule module;

  /**
   * Read on every get().
   */
  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideLeaderBoardApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public LeaderboardApi get() {
    return provideLeaderBoardApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideLeaderBoardApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideLeaderBoardApiFactory(module, builderProvider);
  }

  public static LeaderboardApi provideLeaderBoardApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideLeaderBoardApi(builder));
  }
}
