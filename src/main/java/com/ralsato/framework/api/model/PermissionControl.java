/*
 * Holds five on/off permissions that Gson reads from and writes to the device settings JSON under
 * the annotated keys. The constructor sets all five at once and the getters only read them, so an
 * instance never changes after it is built.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Permission block of the device settings: what the child may do on the watch.
 */
public class PermissionControl {

    @SerializedName("friends")
    private boolean friends;

    @SerializedName("groupChat")
    private boolean groupChat;

    @SerializedName("voiceChanger")
    private boolean voiceChanger;

    @SerializedName("hamster")
    private boolean hamster;

    @SerializedName("devicePowerOff")
    private boolean devicePowerOff;

    /**
     * Arguments follow the field order; swapping two booleans still compiles and silently flips
     * the wrong permission.
     */
    public PermissionControl(boolean friends, boolean groupChat, boolean voiceChanger, boolean hamster, boolean devicePowerOff) {
        this.friends = friends;
        this.groupChat = groupChat;
        this.voiceChanger = voiceChanger;
        this.hamster = hamster;
        this.devicePowerOff = devicePowerOff;
    }

    public boolean getFriends() {
        return friends;
    }

    public boolean getGroupChat() {
        return groupChat;
    }

    public boolean getVoiceChanger() {
        return voiceChanger;
    }

    public boolean getHamster() {
        return hamster;
    }

    public boolean getDevicePowerOff() {
        return devicePowerOff;
    }
}
