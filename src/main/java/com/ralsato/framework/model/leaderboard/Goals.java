package com.ralsato.framework.model.leaderboard;

/**
 * A device's activity goals (get/update step goal).
 */
public class Goals {

    /**
     * Null is left out of the request.
     */
    private Integer dailyStepGoal;

    /**
     * Slots 2 to 4 (null or 0 at every call) have no known field and are not kept.
     */
    public Goals(Integer dailyStepGoal, Float unknown2, Float unknown3, Integer unknown4) {
        this.dailyStepGoal = dailyStepGoal;
    }

    public Integer getDailyStepGoal() {
        return dailyStepGoal;
    }
}
