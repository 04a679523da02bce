/*
 * Keeps one SQLite database file per account. The file name is the account id put in front of
 * "EltelixApp.db", and when that file is missing the constructor fills it by copying the bundled
 * asset that has the default name. Callers build an instance with getInstance, call openDatabase,
 * use the insert, update, delete and query helpers, then call closeDatabase. addDatabase,
 * deleteData, onUpdate, onUpdate2 and onInsert read the database field without a null check, so
 * openDatabase must run first. queryData and checkColumnExist instead return null or false while
 * it is unset. onUpgrade points the shared database field at the handle being upgraded so that
 * checkColumnExist can read it.
 */
package com.eltelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.user.ECApplication;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;
import com.eltelix.user.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens the database file named after one eltelixId. getInstance builds a new instance
 * on every call, so each caller opens and closes its own helper.
 */
public class DBManager extends SQLiteOpenHelper {

	private final String TAG = DBManager.class.getSimpleName();
	/**
	 * When this number is higher than the version stored in the opened file, SQLiteOpenHelper
	 * calls onUpgrade on the first getWritableDatabase; a column added for a new version number
	 * goes in a matching case of upgradeToVersion.
	 */
	private static final int DB_VERSION_CODE = 6;
	/**
	 * Used both as the asset name that is copied and as the suffix of each account's file name,
	 * e.g. id "1001" gives the file "1001EltelixApp.db".
	 */
	private static String DEFAULT_DB_NAME = "EltelixApp.db";
	private static String CURRENT_DB_NAME = null;
	private final int BUFFER_SIZE = 1024;// 设置一个常量，表示一次运行复制的字节数量
	private SQLiteDatabase database;
	/**
	 * Holds the last cursor returned by queryData; the caller closes it, and the next queryData
	 * call overwrites it.
	 */
	Cursor cursor;
	/** The file the helper opens: the context's database path of the current account. */
	private static File DB_FILE = null;
	private Context context;

//==========================数据库升级的所有需要执行的sql开始=================================================
	private final String sql4 = "alter table 'DeviceList017A' add 'lastOnlineTime' INTEGER";

	//要增加的列
	private final String sql5 = "alter table 'FriendList019' add 'inviteCode' VARCHAR(128) DEFAULT 123456";
	private final String sql6 = "alter table 'FriendList019' add 'localNotes' VARCHAR(128)";
	private final String sql7 = "alter table 'FriendList019' add 'roleInId' INTEGER";
	private final String sql8 = "alter table 'FriendList019' add 'roleInCnName' VARCHAR(128)";

	/**
	 * onCreate runs the statements of this list in order, so their order matters and new
	 * statements go at the end.
	 */
	private List<String> sqlList = new ArrayList<String>();
	//==========================数据库升级的所有需要执行的sql结束=================================================


	public static DBManager getInstance() {
		return new DBManager(CurrentAccountInfoSharePreferce.getCurrentEltelixId());
	}
	/**
	 * A null id is ignored. getInstance still takes its id from the preference store, not from
	 * CURRENT_DB_NAME.
	 */
	public static void resetCurrentDbName(String eltelixId) {
		if (eltelixId != null) {
			CURRENT_DB_NAME = eltelixId + "EltelixApp.db";
			DB_FILE = ECApplication.app_context.getDatabasePath(CURRENT_DB_NAME);
		}
	}

	private DBManager(String eltelixId) {
		// The helper's file name is built the same way as DB_FILE, so getWritableDatabase opens
		// the file the copy below has filled.
		super(ECApplication.app_context, eltelixId + DEFAULT_DB_NAME, null, DB_VERSION_CODE);
		DB_FILE = ECApplication.app_context.getDatabasePath(eltelixId + DEFAULT_DB_NAME);//db放在手机内存里的位置
		// Locks on the class so two constructors do not copy the asset into the same file at once.
		synchronized (DBManager.class) {
			Log.d(TAG, "start time = " + System.currentTimeMillis());
			try {
				// The list is filled anew for each instance; onCreate later runs these statements
				// in this order.
				sqlList.add(sql4);
				sqlList.add(sql5);
				sqlList.add(sql6);
				sqlList.add(sql7);
				sqlList.add(sql8);
				// If database file exists, do none
				if (!DB_FILE.exists()) {
					Log.d(TAG,"DBManager() is copy数据库");
					File dbFolder = DB_FILE.getParentFile();
					if (!dbFolder.exists()) {
						boolean is_mkdir = dbFolder.mkdirs();
						if (is_mkdir) {
							Log.d(TAG, "创建dbFolder 成功");
						} else {
							Log.d(TAG, "创建dbFolder 失败");
						}
					}
					// The result is only logged; FileOutputStream below creates or truncates the
					// file in either case.
					boolean is_creat = DB_FILE.createNewFile();
					if (is_creat) {
						Log.e(TAG, "创建" + eltelixId + DEFAULT_DB_NAME + "成功");
					} else {
						Log.e(TAG, "创建" + eltelixId + DEFAULT_DB_NAME + "失败");
					}

					InputStream is = null;
					OutputStream fos = null;
					try {
						is = ECApplication.app_context.getResources().getAssets().open(DEFAULT_DB_NAME);
						fos = new FileOutputStream(DB_FILE);

						byte[] buffer = new byte[BUFFER_SIZE];//字节缓冲区，作为一次的复制空间
						int count = 0;// 字节数量
						// read returns -1 at end of stream, and only count bytes are written
						// because the last chunk can be short, e.g. 2500 bytes are copied as 1024,
						// 1024 and 452.
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);// 字节数量
						}
						Log.e(TAG, "copy数据库结束");
					} finally {
						// The nested finally closes the asset stream even when closing the output
						// stream throws.
						try {
							if (fos != null) {
								fos.close(); // 关闭流
							}
						} finally {
							if (is != null) {
								is.close(); // 关闭流
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Deleting the partly written file makes the next construction see no file and
				// copy again.
				DB_FILE.delete();
			}
			Log.e(TAG, "end time = " + System.currentTimeMillis());
		}

	}


	public synchronized void openDatabase() {
		// An open handle is reused. The first getWritableDatabase on a file runs onCreate or
		// onUpgrade inside the helper before returning.
		if (database == null || !database.isOpen()) {
			database = this.getWritableDatabase();
			Log.e(TAG, "打开数据库:" + database.getPath() + ":" + database.hashCode());
		}
	}

	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	public void execSql(String sql) {
		// Needs openDatabase to have run, since database is read without a null check.
		this.database.execSQL(sql);
	}

	public synchronized void closeDatabase() {
		if (database != null && database.isOpen()) {
			// The field keeps the closed handle, so later helpers see isOpen false and reopen
			// through openDatabase.
			database.close();
			Log.d(TAG, "关闭数据库");
		}
	}


	/**
	 * 添加记录
	 * 
	 * @param tabName
	 * @param values
	 * @return
	 */
	public boolean addDatabase(String tabName, ContentValues values) {
		boolean flag = false;
		
		if(!database.isOpen()){
			openDatabase();
		}
		// insert returns the new row id, or -1 when the row was not written, which maps to false.
		long id = database.insert(tabName, null, values);
		if (id != -1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 查询数据库
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor queryData(String sql) {
		// Returns null for empty SQL or when openDatabase has never set database.
		if (TextUtils.isEmpty(sql) || database == null) {
			return null;
		}
		if (!database.isOpen()) {
			openDatabase();
		}
		cursor = database.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 删除一行 单个字段 dataId
	 * 
	 */
	public int deleteData(String tabName, String deleteValue, String[] values) {
		if (!database.isOpen()) {
			openDatabase();
		}
		// deleteValue is a column name joined into the clause, and values supplies its one
		// argument; the result is the count of deleted rows.
		return database.delete(tabName, deleteValue + "=?", values);
	}

	/**
	 * 删除一行 两个字段 dataId同时满足两个条件才删除
	 *
	 */
	public int deleteData(String tabName, String deleteValue, String deleteValue1, String[] values) {
		if (!database.isOpen()) {
			database = this.getWritableDatabase();
		}
		// Two placeholders, so values must hold two arguments in the order of the two columns.
		return database.delete(tabName, deleteValue + "=? and " + deleteValue1 + "=?", values);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
//数据库存在时是不会执行这个方法的！
		Log.i(TAG, "dbManager ----onCreate()");
			if (sqlList.size() > 0) {
				for (String curSql : sqlList) {
					if (!TextUtils.isEmpty(curSql)) {
						db.execSQL(curSql);
						Log.e(TAG, "curSql = " + curSql);
					}
				}
			}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "dbManager ----onUpgrade() -----newVersion" + newVersion + "----oldVersion:" + oldVersion);
		MyLog.i(TAG, "onUpgrade() oldVersion=" + oldVersion + ", newVersion=" + newVersion);

		int upgradeNum = newVersion - oldVersion;
		// For equal or lower versions nothing is done.
		if (upgradeNum > 0) {
			// checkColumnExist reads database, so it is pointed at the database being upgraded.
			database = db;
			// Every version after oldVersion up to newVersion is applied; missing columns are added.
			for (int v = oldVersion + 1; v <= newVersion; v++) {
				upgradeToVersion(db, v);
			}
		}
	}

	// 按版本号补齐缺少的列，列已存在时跳过
	private void upgradeToVersion(SQLiteDatabase db, int version) {
		// Versions with no case, such as 3, 4 and 5, change nothing; going from 1 to 6 runs case 2
		// and then case 6, and going from 2 to 6 runs only case 6.
		switch (version) {
			case 2: {
				String deviceTable = "DeviceList017A";
				String onlineTimeColumn = "lastOnlineTime";
				// checkColumnExist reads this.database, which onUpgrade has just set to db.
				if (!checkColumnExist(deviceTable, onlineTimeColumn)) {
					db.execSQL("ALTER TABLE " + deviceTable + " ADD " + onlineTimeColumn + " INTEGER;");
				}
				break;
			}
			case 6: {
				String friendTable = "FriendList019";
				String inviteCodeColumn = "inviteCode";
				if (!checkColumnExist(friendTable, inviteCodeColumn)) {
					db.execSQL("ALTER TABLE '" + friendTable + "' ADD '" + inviteCodeColumn
							+ "' VARCHAR(128) DEFAULT 123456;");
				}
				String localNotesColumn = "localNotes";
				if (!checkColumnExist(friendTable, localNotesColumn)) {
					db.execSQL("ALTER TABLE '" + friendTable + "' ADD '" + localNotesColumn + "' VARCHAR(128);");
				}
				String roleInIdColumn = "roleInId";
				if (!checkColumnExist(friendTable, roleInIdColumn)) {
					db.execSQL("ALTER TABLE '" + friendTable + "' ADD '" + roleInIdColumn + "' INTEGER;");
				}
				String roleInCnNameColumn = "roleInCnName";
				if (!checkColumnExist(friendTable, roleInCnNameColumn)) {
					db.execSQL("ALTER TABLE '" + friendTable + "' ADD '" + roleInCnNameColumn + "' VARCHAR(128);");
				}
				break;
			}
			default:
				break;
		}
	}

	public int getDbVersion() {
		// The handle is closed on return, so a caller that had opened this instance must open it
		// again.
		openDatabase();
		int version = database.getVersion();
		closeDatabase();
		return version;
	}

	public boolean onUpdate(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		if(!database.isOpen()){
			openDatabase();
		}
		// update returns the number of matched rows, so 0 means no row fits whereClause.
		long ret = database.update(table, values, whereClause, whereArgs);//返回被更新的记录数量，0代表没有更新，
		Log.d(TAG,"DBManager:onUpdate = " + ret);
		if (ret <= 0) {
			// With no matching row the same values are inserted; insert gives the new row id or
			// -1, so the result is true when either the update or the insert took effect.
			ret = database.insert(table, null, values);
			Log.d(TAG,"DBManager:update:insert = " + ret);
		}
		return ret > 0;
	}

	public boolean onUpdate2(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		if(!database.isOpen()){
			openDatabase();
		}
		// Same as onUpdate but with no insert fallback, so a missing row gives false.
		long ret = database.update(table, values, whereClause, whereArgs);//返回被更新的记录数量，0代表没有更新，
		Log.d(TAG,"DBManager:onUpdate = " + ret);
		return ret > 0;
	}

	public boolean onInsert(String table, ContentValues values) {
		if(!database.isOpen()){
			openDatabase();
		}
		long ret = database.insert(table, null, values);
		Log.d(TAG,"DBManager:onInsert = " + ret);
		// insert returns the new row id or -1; only a positive id counts as success.
		return ret > 0;
	}

	public boolean checkColumnExist(String tableName, String columnName) {

		boolean result = false;
		if (database == null) {
			return false;
		}
		if (!database.isOpen()) {
			openDatabase();
		}
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still lists the table's columns, and
			// getColumnIndex gives -1 for an absent name. A failing query, such as one on a
			// missing table, is logged and leaves result false.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = database.rawQuery(sql, null);
			if ( cursor!= null && cursor.getColumnIndex(columnName) != -1 ) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkColumnExists..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}
