// Stand-in for the AMap location SDK (not served by any registry): the error of a weather answer;
// code 0 means success.
package com.amap.api.location;

public class AMapException extends Exception {

    private final int mErrorCode;

    public AMapException(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
