/*
 * Dagger factory for ContactService: get() asks each Provider for its current ContactApi and
 * ImageService and passes them to the constructor, producing a new instance on every call.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.ContactApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactService_Factory implements Factory<ContactService> {
  private final Provider<ContactApi> apiProvider;

  private final Provider<ImageService> imageServiceProvider;

  public ContactService_Factory(
      Provider<ContactApi> apiProvider, Provider<ImageService> imageServiceProvider) {
    this.apiProvider = apiProvider;
    this.imageServiceProvider = imageServiceProvider;
  }

  @Override
  public ContactService get() {
    return newInstance(apiProvider.get(), imageServiceProvider.get());
  }

  public static ContactService_Factory create(
      Provider<ContactApi> apiProvider, Provider<ImageService> imageServiceProvider) {
    return new ContactService_Factory(apiProvider, imageServiceProvider);
  }

  /**
   * Static path that builds ContactService directly from given dependencies, without the
   * providers.
   */
  public static ContactService newInstance(ContactApi contactApi, ImageService imageService) {
    return new ContactService(contactApi, imageService);
  }
}
