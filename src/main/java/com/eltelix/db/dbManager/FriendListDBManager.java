/*
 * Stores and reads friend records in the FriendList019 table, converting between cursor rows and
 * FriendEntity objects, JSON or a name map. Each method takes the DBManager singleton, opens the
 * database, does its work and closes it, so no state carries between calls. Rows are keyed by
 * friendEltelixId, and createEntity is the shared row-to-entity mapper for the entity-returning
 * reads. insertOrUpdate_FriendList demotes an incoming MEN_TONG friend to MEN_TONG_NORMAL when
 * another friend already holds MEN_TONG. switchGroupId swaps which friend holds MEN_TONG.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.FriendEntity;
import com.eltelix.db.enums.FriendEnum;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 亲友关系表 */
public class FriendListDBManager {
	// 好友表
	private final String TABLE_NAME = "FriendList019";
	// 查找accountType为3的记录
	String sql = "select * from " + TABLE_NAME + " where accountType=3";
	Context context;

	/*
	 * @Description: 查找该分组的第一条信息
	 * 
	 * @Return: JSONObject
	 */
	public JSONObject getMentong_FriendList019(int groupId) {

		// Reads only the first row of the group. Returns null unless that row has both a non-zero
		// friendEltelixId and a non-null friendJid; otherwise the result looks like
		// {"sn":123,"jid":...}.
		JSONObject jsonObject = null;
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		String sql = "select * from " + TABLE_NAME + " where groupId = "+groupId;
		Cursor cursor = db.queryData(sql);

		if (cursor != null && cursor.moveToNext()) {
				 
				long friendEltelixId =  cursor.getLong(cursor.getColumnIndex("friendEltelixId"));
				
				String  friendJid =  cursor.getString(cursor.getColumnIndex("friendJid"));
				if (friendEltelixId != 0 && friendJid != null) {
					jsonObject = new JSONObject();
					try {
						jsonObject.put("sn", friendEltelixId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						jsonObject.put("jid", friendJid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The cursor is closed here when it returned a row, otherwise in the else branch.
				cursor.close();
		} else {
			Log.d("cursor", "空");
			if (cursor != null)
				cursor.close();
		}
		db.closeDatabase();  
		return jsonObject;
	}

	/*
	 * @Description: 更新FriendEntity
	 * 
	 * @Return: boolean
	 */
	public boolean insertOrUpdate_FriendList(FriendEntity friendEntity) {
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		ContentValues values = new ContentValues();

		// groupId is written only when positive; zero or less leaves groupId out of the values.
		if (friendEntity.getGroupId() > 0) {
			// A MEN_TONG request is checked against the first row already in that group. If that
			// row's friendEltelixId differs, the incoming entity is demoted to MEN_TONG_NORMAL,
			// and the caller's object is changed too. Example: existing MEN_TONG friend 100 and
			// incoming friend 200 asking for MEN_TONG means 200 is stored as MEN_TONG_NORMAL.
			// Incoming friend 100 keeps MEN_TONG, as does anyone when the group is empty.
			if (friendEntity.getGroupId() == FriendEnum.FriendGroupType.MEN_TONG.getGroupTypeId()) {
				int groupId = FriendEnum.FriendGroupType.MEN_TONG.getGroupTypeId();
				String sql = "select * from " + TABLE_NAME + " where groupId = " + groupId;
				Cursor cursor = db.queryData(sql);

				if (cursor != null) {

					if (cursor.moveToNext()) {
					    long friendhoocaId = cursor.getLong(cursor.getColumnIndex("friendEltelixId"));
					    if(friendhoocaId != friendEntity.getFriendEltelixId()){
					    	friendEntity.setGroupId(FriendEnum.FriendGroupType.MEN_TONG_NORMAL.getGroupTypeId());
					    }
					}
					cursor.close();
				}
			}
			values.put("groupId", friendEntity.getGroupId());

		}

		// Most fields follow one rule: numbers are added only when positive and strings only when
		// non-empty. Unset fields are thus left out of the values rather than written as zero or
		// empty.
		if (friendEntity.getFriendEltelixId() > 0)
			values.put("friendEltelixId", friendEntity.getFriendEltelixId());

		if (!TextUtils.isEmpty(friendEntity.getRoomNum()))
			values.put("roomNum", friendEntity.getRoomNum());

		if (friendEntity.getRoomMenDongSn() > 0)
			values.put("roomMenDongSn", friendEntity.getRoomMenDongSn());

		if (!TextUtils.isEmpty(friendEntity.getFriendJid()))
			values.put("friendJid", friendEntity.getFriendJid());

		if (!TextUtils.isEmpty(friendEntity.getFriendName()))
			values.put("friendName", friendEntity.getFriendName());

		// friendPicName differs from the other strings: only null is skipped, so an empty name is
		// written.
		if (friendEntity.getFriendPicName() != null)
			values.put("friendPicName", friendEntity.getFriendPicName());

		if (friendEntity.getDeleteId() > 0)
			values.put("deleteId", friendEntity.getDeleteId());

		// accountEltelixId comes from the current-account preference, not the entity, and is
		// stored as that string. Long.parseLong throws NumberFormatException if the preference
		// value is not a decimal number.
		if (Long.parseLong(CurrentAccountInfoSharePreferce.getCurrentEltelixId()) > 0)
			values.put("accountEltelixId", CurrentAccountInfoSharePreferce.getCurrentEltelixId());

		if (!TextUtils.isEmpty(friendEntity.getAccountIdPicUrl()))
			values.put("accountIdPicUrl", friendEntity.getAccountIdPicUrl());

		if (!TextUtils.isEmpty(friendEntity.getAccountIdPicbackUrl()))
			values.put("accountIdPicbackUrl", friendEntity.getAccountIdPicbackUrl());

		if (!TextUtils.isEmpty(friendEntity.getAccountName()))
			values.put("accountName", friendEntity.getAccountName());

		if (friendEntity.getPhoneNum() > 0)
			values.put("phoneNum", friendEntity.getPhoneNum());

		if (friendEntity.getOpenAccountTime() > 0)
			values.put("openAccountTime", friendEntity.getOpenAccountTime());

		if (friendEntity.getPsTeamEltelixId() > 0)
			values.put("psTeamEltelixId", friendEntity.getPsTeamEltelixId());

		if (friendEntity.getVersion() > 0)
			values.put("version", friendEntity.getVersion());

		if (friendEntity.getCreateTime() > 0)
			values.put("createTime", friendEntity.getCreateTime());

		// roleInId is checked with >= 0, so a role id of zero is written while negative ones are
		// skipped.
		if (friendEntity.getRoleInId() >= 0)
			values.put("roleInId", friendEntity.getRoleInId());

		if (!TextUtils.isEmpty(friendEntity.getInviteCode()))
			values.put("inviteCode", friendEntity.getInviteCode());

		if (!TextUtils.isEmpty(friendEntity.getLocalNotes()))
			values.put("localNotes", friendEntity.getLocalNotes());

		if (!TextUtils.isEmpty(friendEntity.getRoleInCnName()))
			values.put("roleInCnName", friendEntity.getRoleInCnName());

		db.openDatabase();
		boolean flag = false;

		// An update keyed on friendEltelixId. onUpdate inserts the values as a new row when no
		// friend matches, and the result is onUpdate's.
		String[] args = { String.valueOf(friendEntity.getFriendEltelixId()), };
		flag = db.onUpdate(TABLE_NAME, values, "friendEltelixId=?", args);

		db.closeDatabase();
		return flag;
	}
	

	/*
	 * @Description: 根据friendhoocaid修改该条FriendEntity备注名
	 * 
	 * @Return: boolean
	 */
	public boolean UpdateFriendListFromEltelixId(FriendEntity friendEntity) {
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		ContentValues values = new ContentValues();

		// Only localNotes is ever added, so an empty or null note leaves the values empty and
		// other columns are never included.
		if (!TextUtils.isEmpty(friendEntity.getLocalNotes()))
			values.put("localNotes", friendEntity.getLocalNotes());

		boolean flag = false;

		String[] args = { String.valueOf(friendEntity.getFriendEltelixId()), };
		flag = db.onUpdate(TABLE_NAME, values, "friendEltelixId=?", args);

		db.closeDatabase();
		return flag;
	}
	
	/*
	 * @Description: 获取各个成员的备注名
	 * 
	 * @Return: JSONArray
	 */
	public JSONArray getFrientList(){
		int gId_tong = FriendEnum.FriendGroupType.MEN_TONG.getGroupTypeId();
		int gId_tong_other = FriendEnum.FriendGroupType.MEN_TONG_NORMAL.getGroupTypeId();
		int gId_family = FriendEnum.FriendGroupType.FAMILY_MEMBER.getGroupTypeId();
		JSONObject obj;
		JSONArray objArr = new JSONArray();
		DBManager db = DBManager.getInstance();
		db.openDatabase();
		// The three groups are fetched through FriendEnum, and the fallback labels below match them.
		String sql = "select * from " + TABLE_NAME + " where groupId = " + gId_tong + " OR groupId = " + gId_family
				+ " OR groupId = " + gId_tong_other;
		Cursor cursor = db.queryData(sql);
		int i=0;
		// i numbers rows from 0 in the order the cursor returns them, so the array holds one
		// object per row with no gaps.
		while (cursor != null && cursor.moveToNext()) {
			obj = new JSONObject();
			
			String localNotes = cursor.getString(cursor.getColumnIndex("localNotes"));
			
			// Only a null note gets a fallback; an empty string is kept, unlike getFriendNameMap,
			// which treats empty like null. GROUP_ID_MEN_TONG and GROUP_ID_MEN_TONG_NORMAL both
			// fall back to 门童, and GROUP_ID_FAMILY_MEMBER to 家人.
			if(localNotes == null){
				int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
				switch (groupId) {
				case FriendEnum.GROUP_ID_MEN_TONG:
				case FriendEnum.GROUP_ID_MEN_TONG_NORMAL:
					localNotes = "门童";
					break;
				case FriendEnum.GROUP_ID_FAMILY_MEMBER:
					localNotes = "家人";
					break;
					
				default:
					break;
				}
				
			}
			String jid = cursor.getString(cursor.getColumnIndex("friendJid"));
			// friendEltelixId is read as text, so the JSON carries it as a string, not a number.
			String sn = cursor.getString(cursor.getColumnIndex("friendEltelixId"));
			
			try {
				// JSONObject.put with a null value removes the key, so a row with a null note or
				// jid yields an object without that field.
				obj.put("localNotes", localNotes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				obj.put("jid", jid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				obj.put("friendEltelixId", sn);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				objArr.put(i++, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		db.closeDatabase();
		cursor.close();
		return objArr;
	}
	
	/*
	 * @Description: friendEltelixId_old groupId 13 friendEltelixId groupId 7
	 * 
	 * @Return: boolean
	 */
	public boolean switchGroupId(long friendEltelixId, long friendEltelixId_old) {

		// Writing is skipped only when both ids are negative; if just one is negative, or either
		// is zero, both updates still run.
		if (friendEltelixId_old < 0 && friendEltelixId < 0) {
			return false;
		}
		boolean flag = false;

		// The old friend is demoted before the new one is promoted, so passing the same id twice
		// leaves it in MEN_TONG. Example: switchGroupId(200, 100) moves 100 to MEN_TONG_NORMAL and
		// then 200 to MEN_TONG. Only the second update's result is returned, because the first
		// flag is overwritten.
		flag = updateGrounpId(friendEltelixId_old, FriendEnum.GROUP_ID_MEN_TONG_NORMAL);
		flag = updateGrounpId(friendEltelixId, FriendEnum.GROUP_ID_MEN_TONG);

		return flag;
	}

	/*
	 * @Description: 修改亲友分组
	 * 
	 * @Return: boolean
	 */
	public boolean updateGrounpId(long friendEltelixId, int groupid) {

		boolean flag = false;
		// 打开数据库对象
		DBManager db = DBManager.getInstance();
		db.openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId", groupid);

		// The id goes into the selection argument as its decimal string.
		flag = db.onUpdate(TABLE_NAME, values, "friendEltelixId=?", new String[] { friendEltelixId + "" });

		db.closeDatabase();
		return flag;

	}

	/*
	 * @Description: 查找所有亲友
	 * 
	 * @Return: List<FriendEntity>
	 */
	public List<FriendEntity> getAllFriend() {

		List<FriendEntity> friendEntities = new ArrayList<FriendEntity>();

		DBManager db = DBManager.getInstance();
		db.openDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.queryData(sql);

		// Each row is mapped through createEntity into a fresh FriendEntity, in cursor order.
		while (cursor != null && cursor.moveToNext()) {

			FriendEntity friendEntity = new FriendEntity();
			friendEntity = createEntity(friendEntity, cursor);
			friendEntities.add(friendEntity);

		}

		cursor.close();

		db.closeDatabase();
		return friendEntities;

	}

	/*
	 * @Description: 获取主门童信息
	 * 
	 * @Return: FriendEntity
	 */
	public FriendEntity getMainFriend() {

		DBManager db = DBManager.getInstance();
		db.openDatabase();
		// Uses the literal group 7 rather than a FriendEnum constant. When several rows match, the
		// last one read is returned; when none match, null.
		String sql = "select * from " + TABLE_NAME + " where groupId = 7";
		Cursor cursor = db.queryData(sql);

		FriendEntity friendEntity = null;

		while (cursor != null && cursor.moveToNext()) {

			friendEntity = new FriendEntity();
			friendEntity = createEntity(friendEntity, cursor);
		}

		cursor.close();
		db.closeDatabase();
		return friendEntity;
	}

	/*
	 * @description 根据friendEltelixId查找亲友
	 */

	public FriendEntity getFriend(long friendEltelixId) {

		DBManager db = DBManager.getInstance();
		db.openDatabase();

		String sql = "select * from " + TABLE_NAME + " where friendEltelixId = " + friendEltelixId;
		Cursor cursor = db.queryData(sql);

		FriendEntity friendEntity = null;

		// With duplicate friendEltelixId rows the last one wins. Null when none match.
		while (cursor != null && cursor.moveToNext()) {

			friendEntity = new FriendEntity();
			friendEntity = createEntity(friendEntity, cursor);
		}

		cursor.close();

		db.closeDatabase();
		return friendEntity;
	}

	/**
	 * Runs the same query as getFriend and gives the same result: the last row with this
	 * friendEltelixId, or null.
	 */
	public FriendEntity getFriendEntity(long friendEltelixId) {

		DBManager db = DBManager.getInstance();
		db.openDatabase();

		String sql = "select * from " + TABLE_NAME + " where friendEltelixId = " + friendEltelixId;
		Cursor cursor = db.queryData(sql);

		FriendEntity friendEntity = null;

		while (cursor != null && cursor.moveToNext()) {

			friendEntity = new FriendEntity();
			friendEntity = createEntity(friendEntity, cursor);
		}

		cursor.close();

		db.closeDatabase();
		return friendEntity;
	}

	/*
	 * @Description: 创建FriendEntity
	 * 
	 * @Return: FriendEntity
	 */
	public FriendEntity createEntity(FriendEntity friendEntity, Cursor cursor) {
		// Fills the given entity from the cursor's current row and returns that same object, so
		// the cursor must already be on a row. getColumnIndex gives -1 for a column the query did
		// not return, so every column named here must exist in the table. accountJid is read here,
		// though insertOrUpdate_FriendList never writes it.
		friendEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
		friendEntity.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
		friendEntity.setFriendEltelixId(cursor.getLong(cursor.getColumnIndex("friendEltelixId")));
		friendEntity.setFriendPicName(cursor.getString(cursor.getColumnIndex("friendPicName")));
		friendEntity.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
		friendEntity.setFriendJid(cursor.getString(cursor.getColumnIndex("friendJid")));
		friendEntity.setRoomNum(cursor.getString(cursor.getColumnIndex("roomNum")));
		friendEntity.setRoomMenDongSn(cursor.getLong(cursor.getColumnIndex("roomMenDongSn")));
		friendEntity.setDeleteId(cursor.getInt(cursor.getColumnIndex("deleteId")));

		friendEntity.setAccountIdPicUrl(cursor.getString(cursor.getColumnIndex("accountIdPicUrl")));
		friendEntity.setAccountIdPicbackUrl(cursor.getString(cursor.getColumnIndex("accountIdPicbackUrl")));
		friendEntity.setAccountEltelixId(cursor.getLong(cursor.getColumnIndex("accountEltelixId")));
		friendEntity.setAccountJid(cursor.getString(cursor.getColumnIndex("accountJid")));
		friendEntity.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
		friendEntity.setPhoneNum(cursor.getLong(cursor.getColumnIndex("phoneNum")));
		friendEntity.setOpenAccountTime(cursor.getLong(cursor.getColumnIndex("openAccountTime")));
		friendEntity.setPsTeamEltelixId(cursor.getInt(cursor.getColumnIndex("psTeamEltelixId")));

		friendEntity.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		friendEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		friendEntity.setInviteCode(cursor.getString(cursor.getColumnIndex("inviteCode")));
		friendEntity.setLocalNotes(cursor.getString(cursor.getColumnIndex("localNotes")));
		friendEntity.setRoleInId(cursor.getInt(cursor.getColumnIndex("roleInId")));
		friendEntity.setRoleInCnName(cursor.getString(cursor.getColumnIndex("roleInCnName")));
		return friendEntity;
	}

	/*
	 * @description 根据friendEltelixId删除亲友
	 */
	public int deleteMtByFriendEltelixId(long friendhoocaid) {
		int flag = -1;

		// 打开数据库对象
		DBManager db = DBManager.getInstance();
		db.openDatabase();

		String[] args = { String.valueOf(friendhoocaid) };
		// deleteData receives the column name and the id as a one-element argument array, and its
		// return value replaces the initial -1.
		flag = db.deleteData(TABLE_NAME, "friendEltelixId", args);

		// 关闭数据库
		db.closeDatabase();
		return flag;
	}

	/*
	 * @Description: 获得成员名字 <成员id,成员名字>
	 * 
	 * @Return: Map<String, String>
	 */
	public Map<String, String> getFriendNameMap() {
		// Keys are friendEltelixId as a decimal string, so 123 becomes "123". A null cursor or an
		// empty table gives an empty map.
		Map<String, String> nameMap = new HashMap<String, String>();

		DBManager db = DBManager.getInstance();
		db.openDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.queryData(sql);

		if (cursor != null) {

			while (cursor.moveToNext()) {
				FriendEntity friendEntity = new FriendEntity();
				friendEntity = createEntity(friendEntity, cursor);

				// An empty or null note maps to 门童 whatever the group. A later row with the same
				// friendEltelixId overwrites an earlier entry.
				if(TextUtils.isEmpty(friendEntity.getLocalNotes())){
					nameMap.put(String.valueOf(friendEntity.getFriendEltelixId()), "门童");
				}else{
					nameMap.put(String.valueOf(friendEntity.getFriendEltelixId()), friendEntity.getLocalNotes());
				}
				

			}
			cursor.close();
		} else {
			Log.d("cursor", "空");
		}
		db.closeDatabase();
		return nameMap;
	}

}
