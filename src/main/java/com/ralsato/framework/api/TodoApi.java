package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.todo.Todo;
import com.ralsato.framework.model.todo.TodoDelete;
import com.ralsato.framework.model.todo.TodoReply;
import com.ralsato.framework.model.todo.TodoValidation;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for tasks and rewards.
 */
public interface TodoApi {
    @GET("v2/todo")
    Observable<TodoReply> getTodos();

    @POST("v2/todo")
    Observable<BaseResponse<Void>> add(@Body Todo todo);

    /**
     * Emits the Response itself, so a non-2xx reply arrives as an item with a null body.
     */
    @PUT("v2/todo/{id}")
    Observable<Response<BaseResponse<Void>>> update(@Path("id") int id, @Body Todo todo);

    /**
     * The device and task ids travel in the body of the DELETE.
     */
    @HTTP(method = "DELETE", path = "v2/todo", hasBody = true)
    Observable<ResponseBody> delete(@Body TodoDelete todoDelete);

    @POST("v2/todo/{id}/validation")
    Observable<ResponseBody> validation(@Path("id") int todoId, @Body TodoValidation todoValidation);
}
