package com.ralsato.framework.model.leaderboard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the daily step counter request, handed whole to LeaderboardReport.DailyItem: one entry
 * per day of the requested range.
 */
public class StepsCounterDaily {

    @SerializedName("days")
    private List<Day> days;

    public List<Day> getDays() {
        return days;
    }

    /**
     * One day's totals; the date is yyyy-MM-dd, the distance in km.
     */
    public static class Day {

        @SerializedName("date")
        private String date;

        @SerializedName("steps")
        private int steps;

        @SerializedName("calories")
        private float calories;

        @SerializedName("distance")
        private float distance;

        public String getDate() {
            return date;
        }

        public int getSteps() {
            return steps;
        }

        public float getCalories() {
            return calories;
        }

        public float getDistance() {
            return distance;
        }
    }
}
