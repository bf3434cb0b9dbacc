package com.ralsato.framework.model.leaderboard;

/**
 * Data of the monthly step counter request; no caller reads its fields.
 */
public class StepsCounterMonthly {
}
