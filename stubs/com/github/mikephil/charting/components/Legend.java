// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the colour key
// of the data sets, drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public Legend() {
        textSize = 9f;
    }
}
