package com.ralsato.framework.model.todo;

import java.util.List;

/**
 * The todos of one device in a TodoReply.
 */
public class TodoDevice {

    private List<Todo> todos;

    public List<Todo> getTodos() {
        return todos;
    }
}
