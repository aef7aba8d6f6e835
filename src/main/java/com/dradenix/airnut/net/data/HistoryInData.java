/*
 * Reply holder pairing a ReturnCode and lut with HistoryInItem entries.
 */
package com.dradenix.airnut.net.data;

import com.dradenix.airnut.data.ReturnCode;

import java.util.List;

public class HistoryInData {
    public ReturnCode rc;
    public String lut;
    public List<HistoryInItem> is;
}
