package com.ralsato.framework.model.leaderboard;

/**
 * Day range of a report request, both ends as yyyy-MM-dd.
 */
public class DateRange {

    private String from;
    private String to;

    public DateRange(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
