// Stand-in for the video-call SDK's ECError: an error code and message.
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
