/*
 * Holds the rc block found in responses: a numeric code c and a string p. ok() is true only when c
 * equals 0.
 */
package com.dradenix.airnut.net.kernel;

import java.io.Serializable;

/**
 * 所有返回数据中的 rc
 */
public class RespRC implements Serializable {

    public final static int OK = 0;
    private static final long serialVersionUID = 1L;
    public int c;
    public String p;

    public boolean ok() {
        return c == OK;
    }

    @Override
    public String toString() {
        return "RespRC{" +
                "c=" + c +
                ", p='" + p + '\'' +
                '}';
    }
}
