package com.ralsato.framework.model.messagecenter;

/**
 * Reply of the new-events count request: {"data": {"count": n}}.
 */
public class EventCount {

    public Data data;

    public static class Data {

        private int count;

        public int getCount() {
            return count;
        }
    }
}
