// Stand-in for the error object of AMap's older location API (AMapLocation.getAMapException()).
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
