/*
 * Wraps a single integer id, set by the constructor and read through getWhiteLabelId.
 */
package com.ralsato.framework.model;

public class  WhiteLabel {
    int WhiteLabelId;
    public WhiteLabel(int whiteLabelId) {
        WhiteLabelId = whiteLabelId;
    }
    public int getWhiteLabelId() {
        return WhiteLabelId;
    }
}
