package com.ralsato.ui.leaderboard;

import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.leaderboard.Goals;
import com.ralsato.framework.model.leaderboard.StepsCounterDaily;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Step totals per device built from the daily step counters: today, the last 7 days and the last
 * 30 days (today included), plus calories and distance per day keyed by day of year. Days of the
 * previous year are keyed below zero (day of year minus the length of that year), the
 * numbering the charts use across New Year.
 */
public class LeaderboardReport {

    /**
     * Daily goal of a device whose goal is not set (no goal, or 0).
     */
    public static final int DEFAULT_DAILY_STEP_GOAL = 10000;

    private static final int WEEK_DAYS = 7;
    private static final int MONTH_DAYS = 30;

    /**
     * The day before the first day of the week: today minus 7 days.
     */
    public final Calendar startOfWeek;

    public final int todayDayOfYear;

    private final Map<Integer, DeviceSummary> summaries = new LinkedHashMap<>();

    public LeaderboardReport(List<DailyItem> dailyItems) {
        startOfWeek = Calendar.getInstance();
        startOfWeek.add(Calendar.DAY_OF_YEAR, -WEEK_DAYS);
        todayDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        LocalDate today = LocalDate.now();
        LocalDate firstOfWeek = today.minusDays(WEEK_DAYS - 1);
        LocalDate firstOfMonth = today.minusDays(MONTH_DAYS - 1);

        for (DailyItem item : dailyItems) {
            int deviceId = item.device.getId();
            DeviceSummary summary = summaries.get(deviceId);
            if (summary == null) {
                summary = new DeviceSummary(deviceId);
                summaries.put(deviceId, summary);
            }

            for (StepsCounterDaily.Day day : item.data.getDays()) {
                LocalDate date = LocalDate.parse(day.getDate());
                if (date.isEqual(today)) {
                    summary.todayStepCount += day.getSteps();
                }
                if (!date.isBefore(firstOfWeek)) {
                    summary.weekStepCount += day.getSteps();
                }
                if (!date.isBefore(firstOfMonth)) {
                    summary.monthStepCount += day.getSteps();
                }

                int key = date.getYear() == today.getYear() ? date.getDayOfYear() : date.getDayOfYear() - date.lengthOfYear();
                Float calories = summary.calories.get(key);
                summary.calories.put(key, (calories != null ? calories : 0f) + day.getCalories());
                Float distance = summary.distances.get(key);
                summary.distances.put(key, (distance != null ? distance : 0f) + day.getDistance());
            }
        }
    }

    /**
     * Devices by today's steps, most first.
     */
    public List<DeviceSummary> getTodayRanking() {
        List<DeviceSummary> ranking = new ArrayList<>(summaries.values());
        ranking.sort(Comparator.comparingInt(DeviceSummary::getTodayStepCount).reversed());
        return ranking;
    }

    /**
     * Devices by the last 30 days' steps, most first.
     */
    public List<DeviceSummary> getMonthRanking() {
        List<DeviceSummary> ranking = new ArrayList<>(summaries.values());
        ranking.sort(Comparator.comparingInt(DeviceSummary::getMonthStepCount).reversed());
        return ranking;
    }

    public void updateStepGoal(int deviceId, int goal) {
        DeviceSummary summary = summaries.get(deviceId);
        if (summary != null) {
            summary.dailyStepGoal = goal != 0 ? goal : DEFAULT_DAILY_STEP_GOAL;
        }
    }

    public void updateStepGoals(int deviceId, Goals goals) {
        Integer goal = goals.getDailyStepGoal();
        updateStepGoal(deviceId, goal != null ? goal : 0);
    }

    /**
     * A device's daily step counters as received.
     */
    public static class DailyItem {
        private final StepsCounterDaily data;
        private final Device device;

        public DailyItem(StepsCounterDaily data, Device device) {
            this.data = data;
            this.device = device;
        }
    }

    /**
     * A device's monthly step counters.
     */
    public static class MonthlyItem {
    }

    /**
     * One device's totals and goal.
     */
    public static class DeviceSummary {
        private final int deviceId;
        private int todayStepCount;
        private int weekStepCount;
        private int monthStepCount;
        private int dailyStepGoal = DEFAULT_DAILY_STEP_GOAL;
        private final Map<Integer, Float> calories = new HashMap<>();
        private final Map<Integer, Float> distances = new HashMap<>();

        DeviceSummary(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getTodayStepCount() {
            return todayStepCount;
        }

        public int getWeekStepCount() {
            return weekStepCount;
        }

        public int getMonthStepCount() {
            return monthStepCount;
        }

        public int getDailyStepGoal() {
            return dailyStepGoal;
        }

        /**
         * Calories per day, keyed by day of year.
         */
        public Map<Integer, Float> getCalories() {
            return calories;
        }

        /**
         * Distance per day, keyed by day of year.
         */
        public Map<Integer, Float> getDistances() {
            return distances;
        }
    }
}
