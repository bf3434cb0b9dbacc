package com.ralsato.framework.service;

import com.ralsato.framework.api.TodoApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.todo.Todo;
import com.ralsato.framework.model.todo.TodoDelete;
import com.ralsato.framework.model.todo.TodoValidation;
import com.ralsato.framework.service.event.TodoEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Retrofit;

import timber.log.Timber;

public class TodoService {
    private TodoApi todoApi;
    private Retrofit.Builder retrofit;

    @Inject
    public TodoService(TodoApi todoApi) {
        this.todoApi = todoApi;
    }

    /**
     * Emits a GetTodos event with SUCCESS and the fetched list. On failure it emits one with the
     * parsed API error and a null list, so subscribers must check the status before reading the
     * list.
     */
    public Observable<TodoEvent.GetTodos> get() {
        return todoApi.getTodos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> new TodoEvent.GetTodos(BaseResponse.Companion.getSUCCESS(), r))
                .onErrorReturn(throwable -> new TodoEvent.GetTodos(BaseResponse.Companion.tryParsingApiError(throwable), null))
                .doOnError(Timber::d);
    }

    /**
     * Passes the server's BaseResponse through unchanged, and replaces any error with the
     * BaseResponse that tryParsingApiError builds from the throwable.
     */
    public Observable<BaseResponse<Void>> addTodo(Todo todo) {
        return todoApi.add(todo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);
    }

    public Observable<BaseResponse<Void>> updateTodo(Todo todo) {
        return todoApi.update(todo.getId(), todo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> response.body());
    }

    /**
     * Whatever value the delete call emits becomes a SUCCESS event; its content is ignored.
     */
    public Observable<TodoEvent.Delete> deleteTodo(TodoDelete todoDelete) {
        return todoApi.delete(todoDelete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aVoid -> new TodoEvent.Delete(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(throwable -> new TodoEvent.Delete(BaseResponse.Companion.tryParsingApiError(throwable)))
                .doOnError(Timber::d);
    }

    /**
     * As with deleteTodo, the response content is ignored and only success or the parsed error is
     * reported.
     */
    public Observable<TodoEvent.Validation> validationTodo(int todoId, TodoValidation todoValidation) {
        return todoApi.validation(todoId, todoValidation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new TodoEvent.Validation(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(throwable -> new TodoEvent.Validation(BaseResponse.Companion.tryParsingApiError(throwable)))
                .doOnError(Timber::d);
    }
}
