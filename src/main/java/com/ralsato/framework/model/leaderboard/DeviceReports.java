package com.ralsato.framework.model.leaderboard;

/**
 * Data of the leaderboard request; no caller reads its fields.
 */
public class DeviceReports {
}
