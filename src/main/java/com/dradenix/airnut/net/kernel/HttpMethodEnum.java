/*
 * Request methods that BaseAsyncRequest dispatches on, each with a numeric code.
 */
package com.dradenix.airnut.net.kernel;

public enum HttpMethodEnum {
    POST(0), GET(1), UPLOAD(2);

    public int mValue;

    private HttpMethodEnum(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
