/*
 * Serializable alarm entry with an hour and minute, a new-entry flag and several integer settings.
 */
package com.dradenix.airnut.net.data;

import java.io.Serializable;

public class Alarm implements Serializable {

    public boolean addNew;//是否是新建的
    public int p;
    public int hour;
    public int minute;
    public int l;
    public int il;
    public int t;
}
