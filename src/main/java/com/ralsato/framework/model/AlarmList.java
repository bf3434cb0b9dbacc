package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the alarm list requests.
 */
public class AlarmList {

    @SerializedName("alarms")
    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }
}
