package com.ralsato.framework.model.todo;

/**
 * Body of the delete-todo request.
 */
public class TodoDelete {

    private int deviceId;
    private int todoId;

    public TodoDelete() {
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setTodoId(int todoId) {
        this.todoId = todoId;
    }
}
