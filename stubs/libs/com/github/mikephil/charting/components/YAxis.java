// Stand-in for MPAndroidChart (not served here): a vertical axis.
package com.github.mikephil.charting.components;

/** A y axis on the left or the right side of the chart. */
public class YAxis extends AxisBase {
}
