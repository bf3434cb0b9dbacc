package com.ralsato.framework.service;

import com.ralsato.framework.api.TodoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TodoService_Factory implements Factory<TodoService> {
  private final Provider<TodoApi> todoApiProvider;

  public TodoService_Factory(Provider<TodoApi> todoApiProvider) {
    this.todoApiProvider = todoApiProvider;
  }

  @Override
  public TodoService get() {
    return newInstance(todoApiProvider.get());
  }

  public static TodoService_Factory create(Provider<TodoApi> todoApiProvider) {
    return new TodoService_Factory(todoApiProvider);
  }

  public static TodoService newInstance(TodoApi todoApi) {
    return new TodoService(todoApi);
  }
}
