// Stand-in for MPAndroidChart (not served here): the chart's description part.
package com.github.mikephil.charting.components;

/** The chart description; it carries no text here, so only its switch exists. */
public class Description extends ComponentBase {
}
