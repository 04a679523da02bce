/*
 * Reads, updates and deletes rows of the MtSwitchTemplate table, where each row holds a background
 * path. Every method opens and closes the DBManager singleton around its own work.
 * getLocalAllTemplate builds on queryAllTemplet, which keeps a row only if its background is not a
 * download path or points to a file that exists.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.runnable.MtSwitchTemplatesInsertRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MtSwitchTemplateDBManager {

	private final String TAG = MtSwitchTemplateDBManager.class.getSimpleName();

	private final String TABLE_NAME = "MtSwitchTemplate";

	// 取出数据库存在的模板
	public List<MtSwitchTemplateEntity> getLocalAllTemplate() {
		// When the table is empty the default templates are inserted first.
		List<MtSwitchTemplateEntity> mtSwitchTemplateList = queryAllTemplet();

		if (mtSwitchTemplateList.size() <= 0) {

			// run() is called directly rather than on a new thread, so the inserts finish before
			// the second query.
			new MtSwitchTemplatesInsertRunnable().run();

			mtSwitchTemplateList = queryAllTemplet();
		}
		return mtSwitchTemplateList;
	}

	// 获取所有模板
	public List<MtSwitchTemplateEntity> queryAllTemplet() {

		List<MtSwitchTemplateEntity> myAllTemplate = new ArrayList<MtSwitchTemplateEntity>();

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();
		String sql = "select * from MtSwitchTemplate";

		Cursor cursor = dbManager.queryData(sql);
		MtSwitchTemplateEntity tempEntity = new MtSwitchTemplateEntity();
		if (cursor != null) {

			while (cursor.moveToNext()) {

				boolean isAsset = false;
				String fileString = cursor.getString(cursor.getColumnIndex("background"));

				int id = cursor.getInt(cursor.getColumnIndex("id"));

				// A background without "download" in its path counts as a built-in resource and is
				// kept without a file check. A downloaded background is kept only while its file
				// exists, so a deleted download is skipped.
				if (!fileString.contains("download")) {
					isAsset = true;
				}

				File tempFile = new File(fileString);
				if (tempFile.exists() || isAsset) {

					// 如果本地包含 或者是内部资源
					if (tempEntity == null) {
						tempEntity = new MtSwitchTemplateEntity();
					}

					tempEntity.setId(id);
					tempEntity.setBackground(fileString);
					myAllTemplate.add(tempEntity);

					// Setting the reference to null makes the next kept row get a fresh entity, so
					// list items never share one object. Only id and background are filled.
					tempEntity = null;
				}
			}
			cursor.close();
		} else {
			Log.d("cursor", "空");
		}

		dbManager.closeDatabase();

		return myAllTemplate;
	}

	// 修改本地留言模板
	public boolean insertNewTemplateLocal(String background, String viewName) {

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		ContentValues cValue = new ContentValues();

		if (null != background)
			cValue.put("background", background);
		if (null != viewName)
			cValue.put("viewName", viewName);

		String[] ms = new String[1];
		ms[0] = background;
		// The row is matched on the new background itself, so background is both the value written
		// and the lookup key.
		boolean done = dbManager.onUpdate(TABLE_NAME, cValue, "background=?", ms);

		dbManager.closeDatabase();

		return done;
	}

	
	//删除模板
	public int deleteByPath(String path) {

		String sql = " delete from " + TABLE_NAME + " where background in (" + path + ")";
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		// Returns whatever count DBManager.deleteData reports for this table, column name and
		// path.
		int delCount = dbManager.deleteData(TABLE_NAME, "background", new String[] { path });
		dbManager.closeDatabase();
		return delCount;

	}

}
