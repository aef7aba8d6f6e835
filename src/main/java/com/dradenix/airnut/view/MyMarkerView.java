/*
 * Fills a chart marker popup for the highlighted entry and places it centred above the point.
 * Candle entries show their high value, plain entries their value, and CustomerEntry shows a
 * month/day date while also writing its value into a TextView carried in the entry's data.
 */
package com.dradenix.airnut.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.dradenix.airnut.R;
import com.dradenix.airnut.data.CustomerEntry;
import com.dradenix.airnut.util.DateFormatTool;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

public class MyMarkerView extends MarkerView {

    private final String tag = "MyMarkerView";
    private TextView valueText;
    private DecimalFormat decimalFormat;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // Always three decimals, rounded half-up, with at least one integer digit: 0.1234 becomes
        // "0.123" and 1.5 becomes "1.500".
        decimalFormat = new DecimalFormat("#0.000");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        valueText = (TextView) findViewById(R.id.tv_markview_value);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Formatted with zero decimal places.
            valueText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else if (e instanceof CustomerEntry) {
            CustomerEntry customerEntry = (CustomerEntry) e;
            if (customerEntry.getData() != null && customerEntry.getData() instanceof TextView) {
                TextView tvDes = (TextView) customerEntry.getData();
                // The "CH₂O" key gets three decimals; every other key is cast to int, so 12.9
                // shows as "12".
                if ("CH₂O".equals(customerEntry.mKey)) {
                    tvDes.setText(decimalFormat.format(customerEntry.getVal()));
                } else {
                    tvDes.setText(String.valueOf((int) customerEntry.getVal()));
                }
            }
            // mXValue is passed to Date as epoch milliseconds and shown as month/day.
            valueText.setText(DateFormatTool.format(new Date(((CustomerEntry) e).mXValue), "MM/dd"));
        } else {
            valueText.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
