/*
 * Loads the chosen picture downsampled, then either saves it at once or shows it in the clip view
 * until the user confirms or cancels. onCreate picks the path, and both paths end in
 * saveAndFinish. That method writes a PNG to the path held in ClipSet and returns that path as the
 * activity result. A failed load, a failed save or cancel finishes without setting a result, so
 * the caller gets the default RESULT_CANCELED.
 */
package com.eltelix.user.utils.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.eltelix.user.R;
import com.eltelix.user.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at extra "path" to the ClipImageLayout frame and saves it as PNG at
 * ClipSet.getSavePath(); the result carries that file in extra "path". With extra "NoClip" true the
 * whole picture is saved at once.
 */
public class ClipActivity extends Activity implements View.OnClickListener {

	/**
	 * Longest side, in pixels, that the decoded bitmap may keep after power-of-two sampling.
	 */
	private static final int MAX_SIDE = 1280;
	private ClipImageLayout clip_image_layout;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = loadBitmap(getIntent().getStringExtra("path"));
		if (mBitmap == null) {
			ToastUtil.showMessage("图片读取失败");
			finish();
			return;
		}
		if (getIntent().getBooleanExtra("NoClip", false)) {
			saveAndFinish(mBitmap);
			return;
		}
		setContentView(R.layout.activity_clip_image);
		clip_image_layout = (ClipImageLayout) findViewById(R.id.clip_image_layout);
		clip_image_layout.setImageBitmap(mBitmap);
		findViewById(R.id.btn_clip_ok).setOnClickListener(this);
		findViewById(R.id.btn_clip_cancel).setOnClickListener(this);
	}

	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels; an unreadable file leaves
		// the size negative, so the loop below does not run and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longest side fits: for a 4000x3000 picture, 4000/2 = 2000
		// is still too large and 4000/4 = 1000 fits, so sample is 4 and the bitmap is 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void saveAndFinish(Bitmap bitmap) {
		String savePath = ClipSet.getSavePath();
		File file = new File(savePath);
		// Creates any missing parent folders so that the output stream can be opened.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// PNG is lossless, so the quality argument 100 has no effect.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage("图片保存失败");
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("path", savePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clip_ok:
			saveAndFinish(clip_image_layout.clip());
			break;
		case R.id.btn_clip_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
