package com.ralsato.framework.model.leaderboard;

/**
 * Data of the full daily step counter request; no caller reads its fields.
 */
public class FullStepCounterDailyResponse {
}
