/*
 * Makes ApiModule.provideImageRepository injectable; the repository takes no inputs from other
 * bindings here, so get() is a direct module call guarded against null.
 */
package com.ralsato.framework.di;

import com.ralsato.framework.service.ImageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideImageRepositoryFactory implements Factory<ImageRepository> {
  private final ApiModule module;

  public ApiModule_ProvideImageRepositoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ImageRepository get() {
    return provideImageRepository(module);
  }

  public static ApiModule_ProvideImageRepositoryFactory create(ApiModule module) {
    return new ApiModule_ProvideImageRepositoryFactory(module);
  }

  /**
   * Throws a NullPointerException if the module returns null, rather than injecting null into
   * dependents.
   */
  public static ImageRepository provideImageRepository(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageRepository());
  }
}
