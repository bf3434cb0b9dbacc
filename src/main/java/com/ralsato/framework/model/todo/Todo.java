package com.ralsato.framework.model.todo;

/**
 * A task set for a child's watch, with an optional reward.
 */
public class Todo {

    private int id;
    private int deviceId;
    private String title;
    private int icon;
    /**
     * Compared with the task states of the list screen (open, pending validation, completed).
     */
    private String status;
    /**
     * UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'; only the day is used.
     */
    private String actionDate;
    /**
     * HH:mm.
     */
    private String startTime;
    private Reward reward;

    public int getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    public String getActionDate() {
        return actionDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public Reward getReward() {
        return reward;
    }
}
