/*
 * Mutable model that Gson fills from the notification file. Callers can also build or rewrite it
 * through the setters, for instance to store the cached list under version "-1".
 */
package com.ralsato.framework.model.appNotification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The app-notification file (parsed with plain Gson), or the cached list with file version "-1".
 */
public class AppNotifications implements Serializable {

    @SerializedName("fileVersion")
    private String fileVersion;

    @SerializedName("notifications")
    private List<AppNotification> notifications;

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public List<AppNotification> getNotifications() {
        return notifications;
    }

    /**
     * Stores the list reference as given, so later changes to that list are seen here.
     */
    public void setNotifications(List<AppNotification> notifications) {
        this.notifications = notifications;
    }
}
