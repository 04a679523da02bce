// Stand-in for the video-call SDK's CameraCapability: one capture size of a camera.
package com.yuntongxun.ecsdk;

public class CameraCapability {
    public int index;
    public int width;
    public int height;
}
