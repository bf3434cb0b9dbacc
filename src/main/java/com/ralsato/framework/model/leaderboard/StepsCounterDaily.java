package com.ralsato.framework.model.leaderboard;

/**
 * Data of the daily step counter request, handed whole to LeaderboardReport.DailyItem.
 */
public class StepsCounterDaily {
}
