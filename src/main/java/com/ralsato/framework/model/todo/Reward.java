package com.ralsato.framework.model.todo;

/**
 * Reward of a Todo; type 0 means none.
 */
public class Reward {

    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
