/*
 * Loads a button's image as a Bitmap. It reads from the app assets unless the path points into app
 * storage, in which case FileUtils loads it from the file system.
 */
package com.eltelix.user.module.menLightingSet.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.user.ECApplication;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	public static Bitmap getButtonBitmap(MtButtonEntity entity) {
	Bitmap bm = null;
		
		//默认是assets本地文件
		boolean isLocal = true;
		 // A path counts as a storage file if it contains "eltelix", the app file root or the
		 // external storage directory; anything else is treated as an asset-relative name.
		 if (entity.getImage().indexOf("eltelix") != -1
				 || entity.getImage().indexOf(FilePathConstant.APP_FILE_ROOT) != -1
				 || entity.getImage().indexOf(Environment.getExternalStorageDirectory().getAbsolutePath()) != -1) {
			//是sd卡里的文件
			isLocal = false;
		}
		 
		 if (isLocal) {
			InputStream in = null;
			try {
				in = ECApplication.app_context.getAssets().open(entity.getImage());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If the asset could not be opened, in is null and decodeStream returns null, so the
			// method returns null.
			bm = BitmapFactory.decodeStream(in);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else {
			bm = FileUtils.getLoacalBitmap(entity.getImage());
		}
		 
		return bm;
	}
}
