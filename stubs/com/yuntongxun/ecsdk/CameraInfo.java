// Stand-in for the video-call SDK's CameraInfo: a camera index and its capture capabilities.
package com.yuntongxun.ecsdk;

public class CameraInfo {
    public int index;
    public CameraCapability[] caps;
}
