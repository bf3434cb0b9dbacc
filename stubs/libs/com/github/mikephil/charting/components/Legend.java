// Stand-in for MPAndroidChart (not served here): the legend below the chart.
package com.github.mikephil.charting.components;

/** One entry per data set: a coloured mark and the set's label. */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
