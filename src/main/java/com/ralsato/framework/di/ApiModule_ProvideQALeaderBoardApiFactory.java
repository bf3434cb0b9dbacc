/*
 * Supplies a QALeaderboardApi built by ApiModule.provideQALeaderBoardApi from a Retrofit taken
 * from builderProvider on each get(), with a null module result turned into an exception.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.api.QALeaderboardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Receives its Retrofit through the same type of provider as the LeaderboardApi factory, so both
 * use whatever Retrofit that binding yields.
 */
public final class ApiModule_ProvideQALeaderBoardApiFactory implements Factory<QALeaderboardApi> {
  private final ApiModule module;

  private final Provider<Retrofit> builderProvider;

  public ApiModule_ProvideQALeaderBoardApiFactory(ApiModule module,
      Provider<Retrofit> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public QALeaderboardApi get() {
    return provideQALeaderBoardApi(module, builderProvider.get());
  }

  public static ApiModule_ProvideQALeaderBoardApiFactory create(ApiModule module,
      Provider<Retrofit> builderProvider) {
    return new ApiModule_ProvideQALeaderBoardApiFactory(module, builderProvider);
  }

  public static QALeaderboardApi provideQALeaderBoardApi(ApiModule instance, Retrofit builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideQALeaderBoardApi(builder));
  }
}
