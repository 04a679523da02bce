// Stand-in for the video-call SDK's ECVoIPSetupManager (no audio/video): keeps the settings and
// reports two cameras (0 back, 1 front), each with 640x480 and 320x240.
package com.yuntongxun.ecsdk;

import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

public class ECVoIPSetupManager {

    public enum Rotate { ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270 }

    private boolean loudSpeaker;
    private boolean mute;

    ECVoIPSetupManager() {
    }

    public void setInComingRingUrl(boolean enabled, String url) {
    }

    public void setOutGoingRingUrl(boolean enabled, String url) {
    }

    public void enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public CameraInfo[] getCameraInfos() {
        return new CameraInfo[] { camera(0), camera(1) };
    }

    private static CameraInfo camera(int index) {
        CameraInfo info = new CameraInfo();
        info.index = index;
        info.caps = new CameraCapability[] { cap(0, 640, 480), cap(1, 320, 240) };
        return info;
    }

    private static CameraCapability cap(int index, int width, int height) {
        CameraCapability c = new CameraCapability();
        c.index = index;
        c.width = width;
        c.height = height;
        return c;
    }

    public void setVideoView(SurfaceView remote, ECCaptureView local) {
    }

    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
    }
}
