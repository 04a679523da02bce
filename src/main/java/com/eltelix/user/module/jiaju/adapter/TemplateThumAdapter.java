/*
 * Backs a list of template previews, one row per Template, each showing the image at the
 * template's url with "thum.png" appended. getView hides the template overlay, starts a download
 * of that image through FileDownloadApi and displays the same url through the Universal Image
 * Loader singleton. decodeSampledBitmap and test give a downsampled decode of a local image file.
 */
package com.eltelix.user.module.jiaju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltelix.tencentFileTrans.FileDownloadApi;
import com.eltelix.user.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TemplateThumAdapter extends BaseAdapter {
	private List<Template> list = new ArrayList<Template>();
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	public TemplateThumAdapter(List<Template> list, Context context) {
		super();
		this.list = list;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return list.size();
	}

	public Template getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.thum_item_layout, null);
			holder = new ViewHolder();
			holder.thum = (ImageView) convertView.findViewById(R.id.thum);
			holder.template = (ImageView) convertView.findViewById(R.id.template);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Template entity = list.get(position);
		holder.template.setVisibility(View.GONE);
		// The download runs on its own; the image shown comes from the ImageLoader call below,
		// e.g. a url of "a/b/" loads "a/b/thum.png".
		ShowOrDownImage(holder.thum, entity.getUrl() + "thum.png");
		// The loader is initialised with the default configuration before each display call,
		// because displayImage needs an initialised loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(entity.getUrl() + "thum.png", holder.thum);
		return convertView;
	}

	class ViewHolder {
		ImageView thum;
		ImageView template;
	}

	// 下载图片
	public void ShowOrDownImage(ImageView imageview, String url) {
		FileDownloadApi fileDownLoadApi = new FileDownloadApi(mContext);
		fileDownLoadApi.setOnOnFileDownloadListener(new FileDownloadApi.OnFileDownloadListener() {
			@Override
			public void onResult(int type, int code, String msg) {
			}
		});
		// Completion is reported to the empty listener above, so nothing here reacts to the
		// result.
		fileDownLoadApi.doDownloadFile(url, null);
	}

	public Bitmap test(String url) {
		Bitmap bm = null;
		try {

			// Any exception is printed and null is returned.
			bm = decodeSampledBitmap(url, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	public static Bitmap decodeSampledBitmap(String pathName, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// inJustDecodeBounds is cleared again before decoding, so one pass returns pixels; a
		// sample size of 2 gives half the width and height, e.g. 800x600 becomes 400x300.
		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, opts);
	}
}
