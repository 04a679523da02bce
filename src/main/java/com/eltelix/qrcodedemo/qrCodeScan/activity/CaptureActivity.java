/*
 * surfaceCreated opens the camera and starts a preview whose frames reach handleFrame through
 * onPreviewFrame for a ZXing decode. The first decoded frame sets mDone, returns the result and
 * finishes. surfaceDestroyed and onDestroy both release the camera.
 */
package com.eltelix.qrcodedemo.qrCodeScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eltelix.user.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner: decodes camera preview frames with ZXing and returns RESULT_OK with the extra
 * "result" (the decoded text) plus the extras it was started with (e.g. "sendType").
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static CaptureActivity instance;

	private final QRCodeReader mReader = new QRCodeReader();
	private Camera mCamera;
	/**
	 * Guards against a second result, since preview frames can keep arriving after finish() until
	 * the surface is destroyed.
	 */
	private boolean mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Only rotates what is displayed; frames handed to onPreviewFrame keep the camera's
			// native orientation and are decoded as they come.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// On failure the activity finishes without setResult, so the caller receives
			// RESULT_CANCELED.
			releaseCamera();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		handleFrame(data, size.width, size.height);
	}

	/** Decodes one NV21 frame; on a QR code returns the result and finishes. True if decoded. */
	public boolean handleFrame(byte[] data, int width, int height) {
		if (mDone) {
			return false;
		}
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			return false;
		} finally {
			mReader.reset();
		}
		mDone = true;
		Intent intent = new Intent();
		// Copying the start intent's extras returns values such as sendType to the caller next to
		// result.
		intent.putExtras(getIntent());
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
