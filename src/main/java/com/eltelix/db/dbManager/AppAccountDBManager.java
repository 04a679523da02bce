/*
 * Reads and writes the owner account row of table AppAccount013 in the current account's database,
 * where rows are selected by accountType 3. Each query or write method builds its own DBManager,
 * opens it, runs one statement and closes it again. createEntity turns a row into an
 * AppAccountEntity and replaces empty columns with "" or -1. createValues does the reverse,
 * leaving out fields that are empty, zero or negative. Writes go through DBManager.onUpdate, so
 * when no row matches eltelixId a new row is inserted instead.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.AppAccountEntity;
import com.eltelix.db.enums.AccountEnum;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import java.util.ArrayList;
import java.util.List;

public class AppAccountDBManager {
	private final String TAG = AppAccountDBManager.class.getSimpleName();
	private final String TABLE_NAME = "AppAccount013";
	/**
	 * Every reader below takes only the first row this query returns.
	 */
	private static String query_owner_AppAccount013 = "select * from "+"AppAccount013"+" where "+"accountType"+"=3";


		public AppAccountDBManager() {
		}


		/**
		 * Returns null when no owner row exists.
		 */
		public AppAccountEntity query_AppAccount() {
			AppAccountEntity appAccountEntity = null;
			String sql = query_owner_AppAccount013;
			DBManager dbManager = DBManager.getInstance();
			dbManager.openDatabase();
			Cursor cursor = dbManager.queryData(sql);
			// The first moveToNext moves onto the first row and is false on an empty result.
			if (cursor != null && cursor.moveToNext()) {
				appAccountEntity = createEntity(cursor);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				Log.d("cursor", "空");
			}
			dbManager.closeDatabase();
			return appAccountEntity;
		}


		/**
		 * Passes the first owner row's eltelixId, eltelixPwd and dCode to the overload below;
		 * returns false when no row exists.
		 */
		public static boolean checkUserInfo() {
			boolean flag=false;
			String sql= query_owner_AppAccount013;
			DBManager dbManager = DBManager.getInstance();
			dbManager.openDatabase();
			Cursor cursor = dbManager.queryData(sql);
			if (cursor != null) {
				// The break after one pass means the while reads only the first row.
				while (cursor.moveToNext()) {
					long sn = cursor.getLong(cursor.getColumnIndex("eltelixId"));
					String pwd = cursor.getString(cursor.getColumnIndex("eltelixPwd"));
					String jid = cursor.getString(cursor.getColumnIndex("dCode"));
					flag= checkUserInfo(sn, pwd, jid);
					break;
				}
				cursor.close();
			}
			dbManager.closeDatabase();
			return flag;
		}

		public static boolean checkUserInfo(long sn, String pwd, String jid) {
			boolean flag=false;
			// True only when sn is at least 1 and both strings are non-null; empty strings still
			// pass, e.g. sn 1001 with pwd "" gives true.
			if(sn < 1 || pwd == null || jid == null){
				return flag = false;
			}
			return flag= true;
		}

	/**
	 * Returns 0 when the preference id is "" or no owner row exists. Any other value, null
	 * included, lets the query run, because "".equals(null) is false.
	 */
	public  static long getUserEltelixId(){
			long sn=0;
			String eltelixId=CurrentAccountInfoSharePreferce.getCurrentEltelixId();//首先from sharepreference
			if(!"".equals(eltelixId))
			{
				String sql= query_owner_AppAccount013;
				DBManager dbManager = DBManager.getInstance();
				dbManager.openDatabase();
				Cursor cursor = dbManager.queryData(sql);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						 // Only the first row is read; the returned value comes from the table,
						 // not from the preference id.
						 sn = cursor.getLong(cursor.getColumnIndex("eltelixId"));
						break;
					}
					cursor.close();
				}
				dbManager.closeDatabase();
			}
			return sn;

		}
		public static String getUserJID(){
			String jid=null;
			String eltelixId=CurrentAccountInfoSharePreferce.getCurrentEltelixId();//首先from sharepreference
			// Same rule as getUserEltelixId; returns null when skipped or when no row exists.
			if(!"".equals(eltelixId))
			{
				String sql= query_owner_AppAccount013;
				DBManager dbManager = DBManager.getInstance();
				dbManager.openDatabase();
				Cursor cursor = dbManager.queryData(sql);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						jid = cursor.getString(cursor.getColumnIndex("dCode"));
						break;
					}
					cursor.close();
				}
				dbManager.closeDatabase();
			}
			return jid;
		}


		public boolean insertOrUpdate_AppAccount(AppAccountEntity appAccountEntity) {
			boolean result = false;
			DBManager db = DBManager.getInstance();
			db.openDatabase();
			// flag false makes createValues consider every field, not only the portrait pair.
			ContentValues values = createValues(appAccountEntity,false);
			String whereClause = "eltelixId=?";
			// Upsert keyed on eltelixId. Fields left at zero, negative or empty are not written, so
			// on update the row keeps its old values for them.
			String whereArgs[] = {String.valueOf(appAccountEntity.getEltelixId())};//ID更新数据库对应的值 ，若没有该值那么插入新值。
			// whereArgs is built from the entity's eltelixId; an entity holding 0 there matches
			// the row whose eltelixId is 0.
			result = db.onUpdate(TABLE_NAME, values, whereClause, whereArgs);
			db.closeDatabase();
			return result;
		}

		public boolean delete_AppAccount() {
			DBManager db = DBManager.getInstance();
			db.openDatabase();
			// Deletes every row whose accountType equals the OWNER type; true when at least one
			// row was removed.
			int result = db.deleteData(TABLE_NAME, "accountType", new String[]{String.valueOf(AccountEnum.AccountType.OWNER.getType())});//accountType是数据库字段名
			db.closeDatabase();
			return result > 0;
		}

	/**
	 * Changes the passed entity in place, setting its portrait URL and name before they are
	 * written.
	 */
	public boolean updateHeadPic(AppAccountEntity appAccountEntity,boolean flag,String newPicUrl,long eltelixId) {
		boolean result = false;
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		ContentValues values = new ContentValues();

		if(!TextUtils.isEmpty(newPicUrl)){
			appAccountEntity.setPortraitUrl(newPicUrl);
		}
		// The name is the part after the last '/', e.g. "a/b/c.png" gives "c.png". Without a '/'
		// lastIndexOf is -1, so the whole string is taken, and a trailing '/' gives an empty name
		// that is not set.
		String picName = newPicUrl.substring(newPicUrl.lastIndexOf("/") + 1, newPicUrl.length());
		if(!TextUtils.isEmpty(picName)){
			appAccountEntity.setPortraitName(picName);
		}
		// With flag true only the portrait fields are written. The row is matched by the eltelixId
		// argument, not the entity's id. If none matches, a row holding only these fields is
		// inserted.
		values = createValues(appAccountEntity,flag);//true 不修改电话和昵称和账号和域名
		String whereClause = "eltelixId=?";
		String whereArgs[] = {String.valueOf(eltelixId)};//ID更新数据库对应的值 ，若没有该值那么插入新值。
		result = db.onUpdate(TABLE_NAME, values, whereClause, whereArgs);

		db.closeDatabase();
		return result;
	}


		/**
		 * Collects every owner row in cursor order; the list is empty, never null, when none are
		 * found.
		 */
		public static List<AppAccountEntity> getAlldata() {
			List<AppAccountEntity> list = new ArrayList<>();
			String sql=query_owner_AppAccount013;
			AppAccountEntity appAccountEntity = null;
			DBManager dbManager = DBManager.getInstance();
			dbManager.openDatabase();
			Cursor cursor = dbManager.queryData(sql);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					appAccountEntity = createEntity(cursor);
					list.add(appAccountEntity);
				}
				cursor.close();
			} else {
				Log.d("cursor", "空");
			}
			dbManager.closeDatabase();
			return list;
		}

		/**
		 * Null or empty text columns become "", and numbers of zero or less become -1. id,
		 * accountType, eltelixId and eltelixPwd are copied unchanged.
		 */
		private static AppAccountEntity createEntity(Cursor cursor) {
			AppAccountEntity appAccountEntity = new AppAccountEntity();
			appAccountEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
			appAccountEntity.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));
			appAccountEntity.setEltelixId(cursor.getLong(cursor.getColumnIndex("eltelixId")));
			appAccountEntity.setEltelixPwd(cursor.getString(cursor.getColumnIndex("eltelixPwd")));

			// Each text column is read up to three times; a null and an empty string both become
			// "".
			String domainName = ((cursor.getString(cursor.getColumnIndex("domainName")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("domainName"))))) ? "" : cursor.getString(cursor.getColumnIndex("domainName"));//域名

			appAccountEntity.setDomainName(domainName);

			String nickName = ((cursor.getString(cursor.getColumnIndex("nickName")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("nickName"))))) ? "" : cursor.getString(cursor.getColumnIndex("nickName"));
			appAccountEntity.setNickName(nickName);
			// Numeric columns use -1 for unset, so a stored 0 or negative sexType reads back as
			// -1.
			int sexType = ((cursor.getInt(cursor.getColumnIndex("sexType")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("sexType")) : -1;
			appAccountEntity.setSexType(sexType);
			String dCode = ((cursor.getString(cursor.getColumnIndex("dCode")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dCode"))))) ? "" : cursor.getString(cursor.getColumnIndex("dCode"));
			appAccountEntity.setDcode(dCode);
			int provinceId = ((cursor.getInt(cursor.getColumnIndex("provinceId")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("provinceId")) : -1;
			appAccountEntity.setProvinceId(provinceId);
			int districtId = ((cursor.getInt(cursor.getColumnIndex("districtId")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("districtId")) : -1;
			appAccountEntity.setDistrictId(districtId);

			String street = ((cursor.getString(cursor.getColumnIndex("street")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("street"))))) ? "" : cursor.getString(cursor.getColumnIndex("street"));
			appAccountEntity.setStreet(street);
			String mySignature = ((cursor.getString(cursor.getColumnIndex("mySignature")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("mySignature"))))) ? "" : cursor.getString(cursor.getColumnIndex("mySignature"));
			appAccountEntity.setMySignature(mySignature);
			String roomNum = ((cursor.getString(cursor.getColumnIndex("roomNum")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("roomNum"))))) ? "" : cursor.getString(cursor.getColumnIndex("roomNum"));
			appAccountEntity.setRoomNum(roomNum);
			int rSn = ((cursor.getInt(cursor.getColumnIndex("roomMenDongSn")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("roomMenDongSn")) : -1;
			appAccountEntity.setRoomMenDongSn(rSn);
			String portraitName = ((cursor.getString(cursor.getColumnIndex("portraitName")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("portraitName"))))) ? "" : cursor.getString(cursor.getColumnIndex("portraitName"));
			appAccountEntity.setPortraitName(portraitName);
			String portraitUrl = ((cursor.getString(cursor.getColumnIndex("portraitUrl")) == null) || (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("portraitUrl"))))) ? "" : cursor.getString(cursor.getColumnIndex("portraitUrl"));
			appAccountEntity.setPortraitUrl(portraitUrl);
			int companyId = ((cursor.getInt(cursor.getColumnIndex("companyId")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("companyId")) : -1;
			appAccountEntity.setCompanyId(companyId);

			int contractTypeId = ((cursor.getInt(cursor.getColumnIndex("contractTypeId")) > 0 )) ? cursor.getInt(cursor.getColumnIndex("contractTypeId")) : -1;
			appAccountEntity.setContractTypeId(contractTypeId);
			// A stored contractCash of 0.0 or below becomes -1.0f.
			float contractCash = ((cursor.getFloat(cursor.getColumnIndex("contractCash")) > 0 )) ? cursor.getFloat(cursor.getColumnIndex("contractCash")) : -1;
			appAccountEntity.setContractCash(contractCash);
			// deadLine and createTime are read as long; 0 or below becomes -1.
			long deadLine = ((cursor.getLong(cursor.getColumnIndex("deadLine")) > 0 )) ? cursor.getLong(cursor.getColumnIndex("deadLine")) : -1;
			appAccountEntity.setDeadLine(deadLine);
			long createTime = ((cursor.getLong(cursor.getColumnIndex("createTime")) > 0 )) ? cursor.getLong(cursor.getColumnIndex("createTime")) : -1;
			appAccountEntity.setCreateTime(createTime);

			return appAccountEntity;
		}

		/**
		 * Only non-empty strings and numbers above zero are written, so -1 and "" from
		 * createEntity round-trip as absent. E.g. eltelixId 1001, nickName "" and sexType -1 with
		 * flag false put eltelixId but neither nickName nor sexType.
		 */
		public ContentValues createValues(AppAccountEntity appAccountEntity,boolean flag) {
			ContentValues values = new ContentValues();
			// The two portrait fields are added whatever flag is.
			if (!TextUtils.isEmpty(appAccountEntity.getPortraitName())) {//头像名称
				values.put("portraitName", appAccountEntity.getPortraitName());
			}
			if (!TextUtils.isEmpty(appAccountEntity.getPortraitUrl())) {//头像地址
				values.put("portraitUrl", appAccountEntity.getPortraitUrl());
			}
			// With flag true the method returns at most portraitName and portraitUrl.
			if(flag==false){
				 if (appAccountEntity.getAccountType() > 0) {//账号类型accountType
					values.put("accountType", appAccountEntity.getAccountType());
				}
				 // eltelixId is written only when above 0, so an update cannot change it to 0.
				 if (appAccountEntity.getEltelixId() > 0) {//序列号
					values.put("eltelixId", appAccountEntity.getEltelixId());
				}
				 if (!TextUtils.isEmpty(appAccountEntity.getEltelixPwd())) {
					values.put("eltelixPwd", appAccountEntity.getEltelixPwd());
				}
				if (!TextUtils.isEmpty(appAccountEntity.getNickName())) {
					values.put("nickName", appAccountEntity.getNickName());
				}
				if (appAccountEntity.getSexType() > 0) {
					values.put("sexType", appAccountEntity.getSexType());
				}
				if (!TextUtils.isEmpty(appAccountEntity.getDcode())) {// 电话电话电话电话电话用  dcode
					values.put("dCode", appAccountEntity.getDcode());
				}
				if (appAccountEntity.getProvinceId() > 0) {
					values.put("provinceId", appAccountEntity.getProvinceId());
				}
				if (appAccountEntity.getDistrictId() > 0) {
					values.put("districtId", appAccountEntity.getDistrictId());
				}
				if (!TextUtils.isEmpty(appAccountEntity.getStreet())) {
					values.put("street", appAccountEntity.getStreet());
				}
				if (!TextUtils.isEmpty(appAccountEntity.getMySignature())) {
					values.put("mySignature", appAccountEntity.getMySignature());
				}

				if (!TextUtils.isEmpty(appAccountEntity.getRoomNum())) {
					values.put("roomNum", appAccountEntity.getRoomNum());
				}
				if (appAccountEntity.getRoomMenDongSn() > 0) {
					values.put("roomMenDongSn", appAccountEntity.getRoomMenDongSn());
				}

				if (appAccountEntity.getCompanyId() > 0) {
					values.put("companyId", appAccountEntity.getCompanyId());
				}
				if (appAccountEntity.getContractTypeId() > 0) {//合同类型
					values.put("contractTypeId", appAccountEntity.getContractTypeId());
				}
				// contractCash is a float and is compared against 0 like the integer fields.
				if (appAccountEntity.getContractCash() > 0) {//合同总价
					values.put("contractCash", appAccountEntity.getContractCash());
				}
				if (appAccountEntity.getDeadLine() > 0) {
					values.put("deadLine", appAccountEntity.getDeadLine());
				}
				if (appAccountEntity.getCreateTime() > 0) {
					values.put("createTime", appAccountEntity.getCreateTime());
				}
			}

			return values;
		}

	/**
	 * The id string goes straight into whereArgs, so it must match the stored eltelixId's text
	 * form.
	 */
	public void setportraitUrlNull(String eltelixId)
	{
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		ContentValues values = new ContentValues();
		// Stores an empty string, not SQL NULL. Because this goes through onUpdate, a eltelixId with
		// no row gets a new row holding only portraitUrl.
		values.put("portraitUrl",  "");
		String whereClause = "eltelixId=?";
		String whereArgs[] = {eltelixId};//ID更新数据库对应的值 ，若没有该值那么插入新值。
		// The boolean result of onUpdate is dropped, so callers cannot tell whether the row was
		// written.
		db.onUpdate(TABLE_NAME, values, whereClause, whereArgs);
		db.closeDatabase();
	}
}
