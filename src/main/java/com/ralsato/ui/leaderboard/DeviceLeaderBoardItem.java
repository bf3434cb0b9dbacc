package com.ralsato.ui.leaderboard;

import com.ralsato.framework.model.Device;

/**
 * A device with its place in the leaderboard (1 is first; 0 when ranks are not shown).
 */
public class DeviceLeaderBoardItem {

    private final Device device;
    private final int rank;

    public DeviceLeaderBoardItem(Device device, int rank) {
        this.device = device;
        this.rank = rank;
    }

    public Device getDevice() {
        return device;
    }

    public int getRank() {
        return rank;
    }
}
