package com.ralsato.framework.model.todo;

import java.util.List;

/**
 * Reply of the todo list request: {"data": {"devices": [{"todos": [...]}, ...]}}.
 */
public class TodoReply {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<TodoDevice> devices;

        public List<TodoDevice> getDevices() {
            return devices;
        }
    }
}
