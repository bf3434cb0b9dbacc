package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.todo.Todo;
import com.ralsato.framework.model.todo.TodoReply;

import timber.log.Timber;

public class TodoEvent {

    public static class Base {
        public final BaseResponse response;

        /**
         * The check is an identity comparison with SUCCESS, so any other response, even one equal
         * to it, is logged as an error. The response must not be null.
         */
        public Base(BaseResponse response) {
            this.response = response;
            if (response != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(response.getMessage());
            }
        }
    }

    public static final class GetTodos extends Base {
        public final TodoReply todoReply;

        public GetTodos(BaseResponse response, TodoReply todoReply) {
            super(response);
            this.todoReply = todoReply;
        }
    }

    public static final class Add extends Base {
        public final Todo todo;

        public Add(BaseResponse response, Todo todo) {
            super(response);
            this.todo = todo;
        }
    }

    public static final class Delete extends Base {
        public Delete(BaseResponse response) {
            super(response);
        }
    }

    public static final class DeleteFailed extends ErrorEvent {
        public DeleteFailed(final Exception exception) {
            super(exception);
        }
    }

    public static final class Validation extends Base {
        public Validation(BaseResponse response) {
            super(response);
        }
    }
}
