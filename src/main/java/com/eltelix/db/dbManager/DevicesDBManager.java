/*
 * Reads and writes rows of the DeviceList017A table through the DBManager singleton. Each public
 * method opens the database, builds a SQL string or a ContentValues set, runs it, turns rows into
 * DeviceListEntity objects with createEntity, and closes the database. Deletion is mostly soft:
 * deleteDeviceBydeviceEltelixId sets deleteId to 1, and most read methods skip such rows.
 * deleteDeviceByFriendEltelixId and the start of insOrUpDevicesListFromMentong remove rows
 * outright. Writes go through db.onUpdate with values from createValues, which leaves out zero and
 * empty fields.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.DeviceListEntity;
import com.eltelix.db.enums.DeviceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表 对数据库进行的增、删、查、改 操作
 */
public class DevicesDBManager {

    private final String TAG = DevicesDBManager.class.getSimpleName();

    /*设备列表的数据表名*/
    private final String TABLE_NAME = "DeviceList017A";

    private String  queryDeviceList017A="select * from DeviceList017A";

    /**
     * 根据设备Sn 查询其所属的 eltelixId
     * @param deviceEltelixId 设备Sn
     * @param queryDeleteId 为 true 时只查询未删除的设备
     * @return 找到时返回 eltelixId，否则返回 0
     */
    public long queryValidDevicesBySn( long deviceEltelixId, boolean queryDeleteId){
        // 0 doubles as the "not found" result, so a device whose owner eltelixId is 0 looks the
        // same as a missing one.
        long success_eltelixId = 0;

        DBManager db = DBManager.getInstance();
        db.openDatabase();
        String sql="";
        // When true, only rows with deleteId exactly 0 match. Other readers in this class instead
        // exclude only deleteId 1. When false, soft-deleted rows match too.
        if(queryDeleteId){
           sql = "select * from "+ TABLE_NAME+" where deviceEltelixId = "+deviceEltelixId+" and deleteId = 0";
        }else{
            sql = "select * from "+ TABLE_NAME+" where deviceEltelixId = "+deviceEltelixId;
        }
        Cursor cursor = db.queryData(sql);
        // Only the first matching row is read. A device has one row per item, so eltelixId comes
        // from whichever of those rows the cursor returns first.
        if (cursor != null && cursor.moveToNext()){
            success_eltelixId = cursor.getLong(cursor.getColumnIndex("eltelixId"));
            cursor.close();
        }else{
            if (cursor != null){
                cursor.close();
            }
            Log.d("cursor","空");
        }

        db.closeDatabase();
        return success_eltelixId;
    }
    /**
     * 获取当前 气体插座和烟感的名称字典
     * @return 以设备Sn为键的名称字典
     */
    public Map<String,String> getDeviceNameMap(){
        // Keys are the deviceEltelixId as a decimal string. A device with several item rows writes
        // the same key once per row, so the last row read decides the name.
        Map<String,String> map = new HashMap<String,String>();
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        sql = "select * from "+ TABLE_NAME;
        Cursor cursor = db.queryData(sql);
        if (cursor != null){
            while (cursor.moveToNext()){
                DeviceListEntity detail = new DeviceListEntity();
                detail = createEntity(detail,cursor);

                int deleteId = cursor.getInt(cursor.getColumnIndex("deleteId"));
                if (deleteId !=1){
                    // Only GAS and FIRE devices enter the map. An empty name falls back to the
                    // type label; for example, a GAS device 1001 with no name becomes
                    // "气体插座(1001)".
                    if (detail.getDeviceType() == DeviceEnum.DeviceType.GAS.getDeviceTypeId() || detail.getDeviceType() == DeviceEnum.DeviceType.FIRE.getDeviceTypeId()){
                        if(TextUtils.isEmpty(detail.getDeviceName())){
                            if(detail.getDeviceType() == DeviceEnum.DeviceType.GAS.getDeviceTypeId()){
                                map.put(String.valueOf(detail.getDeviceEltelixId()),"气体插座"+"("+detail.getDeviceEltelixId()+")");
                            }else{
                                map.put(String.valueOf(detail.getDeviceEltelixId()),"烟感"+"("+detail.getDeviceEltelixId()+")");
                            }
                        }else{
                            map.put(String.valueOf(detail.getDeviceEltelixId()),detail.getDeviceName()+"("+detail.getDeviceEltelixId()+")");

                        }
                    }
                }
            }
            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();

        return map;
    }
    /**
     * 获取指定 气体插座或烟感的名称
     * @return 设备名称
     */
    public String  getDeviceName(long sn){
        // This bare label, without a serial suffix, is returned when no row exists, when the first
        // row has deleteId 1, or when the device is neither GAS nor FIRE.
        String name = "气体插座";
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        sql = "select * from "+ TABLE_NAME + " where deviceEltelixId = "+sn;
        Cursor cursor = db.queryData(sql);
        if (cursor != null && cursor.moveToNext()){
            DeviceListEntity detail = new DeviceListEntity();
            detail = createEntity(detail,cursor);

            int deleteId = cursor.getInt(cursor.getColumnIndex("deleteId"));
            if (deleteId !=1){
                if (detail.getDeviceType() == DeviceEnum.DeviceType.GAS.getDeviceTypeId() || detail.getDeviceType() == DeviceEnum.DeviceType.FIRE.getDeviceTypeId()){
                    if(TextUtils.isEmpty(detail.getDeviceName())){
                        if(detail.getDeviceType() == DeviceEnum.DeviceType.GAS.getDeviceTypeId()){
                            name = "气体插座"+"("+detail.getDeviceEltelixId()+")";
                        }else{
                            name = "烟感"+"("+detail.getDeviceEltelixId()+")";
                        }
                    }else{
                        // Example: a FIRE device 2002 named "Kitchen" yields "Kitchen(2002)".
                        name = detail.getDeviceName()+"("+detail.getDeviceEltelixId()+")";
                    }
                }
            }
            cursor.close();
        }else{
            if (cursor != null){
                cursor.close();
            }
            Log.d("cursor","空");
        }

        db.closeDatabase();

        return name;
    }


    /**
     * 查询所有的数据（ 或者 按蒙通的Sn来查询）
     *@param friendEltelixId 传入特定的好友 或 蒙通Sn
     * @return 结果集合
     */
    public List<DeviceListEntity> queryAll(int DeviceType, long friendEltelixId) {
        List<DeviceListEntity> resultDate = new ArrayList<>();

        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";
        // A friendEltelixId of 0 or less drops the owner filter and returns every device of the
        // type.
        if(friendEltelixId>0){
            sql = "select * from "+TABLE_NAME+" where eltelixId = "+friendEltelixId+" and deviceType = "+DeviceType;
        }else{
            sql = "select * from "+ TABLE_NAME +" where deviceType = "+DeviceType;
        }

        Cursor cursor = db.queryData(sql);

        if (cursor != null){
            while (cursor.moveToNext()){
                DeviceListEntity detail = new DeviceListEntity();
                detail = createEntity(detail,cursor);
                // deleteId is read straight from the cursor. Any value other than 1 counts as a
                // live device.
                int deleteId = cursor.getInt(cursor.getColumnIndex("deleteId"));
                if (deleteId !=1){
                    resultDate.add(detail);
                }
            }

            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();

        return resultDate;
    }

    /**
     * 按蒙通的Sn来查询
     * @param mentongSn
     * @param DeviceType
     * @return 结果集合
     */
    public List<DeviceListEntity> queryBymentongSn( long mentongSn, int DeviceType) {
        List<DeviceListEntity> resultDate = new ArrayList<>();

        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        // Unlike queryAll, there is no branch for a non-positive serial, so 0 matches only rows
        // whose eltelixId is 0.
        sql = "select * from "+ TABLE_NAME +" where eltelixId = "+mentongSn+" and deviceType = "+DeviceType;

        Cursor cursor = db.queryData(sql);

        if (cursor != null){
            while (cursor.moveToNext()){
                DeviceListEntity detail = new DeviceListEntity();
                detail = createEntity(detail,cursor);

                if(detail.getEltelixId() == mentongSn){
                    int deleteId = cursor.getInt(cursor.getColumnIndex("deleteId"));
                    if (deleteId !=1){
                        resultDate.add(detail);
                    }
                }
            }

            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();

        return resultDate;
    }
    /**
     * 按设备的Sn来查询
     * @param deviceSn
     * @param DeviceType
     * @return 结果集合
     */
    public List<DeviceListEntity> queryByDeviceSn( long deviceSn, int DeviceType) {
        List<DeviceListEntity> resultDate = new ArrayList<>();

        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        sql = "select * from "+ TABLE_NAME +" where deviceEltelixId = "+deviceSn+" and deviceType = "+DeviceType;

        Cursor cursor = db.queryData(sql);

        if (cursor != null){
            while (cursor.moveToNext()){
                DeviceListEntity detail = new DeviceListEntity();
                detail = createEntity(detail,cursor);

                // Uses the deleteId already copied into the entity by createEntity, which holds
                // the same column value.
                if(detail.getDeviceEltelixId() == deviceSn && detail.getDeleteId()!= 1){
                    resultDate.add(detail);
                }
            }

            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();

        return resultDate;
    }


    /**
     * 根据蒙通Snid 获取详细的Map 集合
     @param mentongSn
     @return map对应的值
     * */
    public Map<String,Object> queryMap(int DeviceType, long mentongSn){
        // The view-button text for the same mentongSn decides each row's use flag. It is searched
        // as plain text, not parsed.
        MtSwitchViewDBManager viewDbManager=new MtSwitchViewDBManager();
        String strViewButton=viewDbManager.getAllViewButtons(mentongSn);
        String searchstr1="\"sn\":";
        String searchstr2="\"item\":";
        Map<String,Object> resultMap = new HashMap<>();
        List<String> devicesnids = new ArrayList<>();
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        if(mentongSn>0){
            sql = "select * from "+ TABLE_NAME +" where eltelixId = "+mentongSn+" and deviceType = "+DeviceType;
        }else{
            sql = "select * from "+ TABLE_NAME +" where deviceType = "+DeviceType;
        }

        Cursor cursor = db.queryData(sql);
        if (cursor != null){
            while (cursor.moveToNext()){
                DeviceListEntity detail = new DeviceListEntity();
                detail = createEntity(detail,cursor);
                // Example: device 1001 with item "2" is marked in use only if the text contains
                // "sn":1001,"item":"2" exactly, with no spaces. Rows are taken regardless of
                // deleteId.
                if(strViewButton!=null&&strViewButton.contains(searchstr1+detail.getDeviceEltelixId()+","+searchstr2+"\""+detail.getItem()+"\"")){
                    detail.setUse(true);
                }else{
                    detail.setUse(false);
                }
                List<DeviceListEntity> deviceList = new ArrayList<>(); // 要放入map的对象

                // Groups rows by device serial. The first row of a serial starts a new list and
                // records the serial in devicesnids, which keeps first-seen order. Later rows
                // append to the list already stored, so the put below re-stores the same list.
                if (resultMap.containsKey(String.valueOf(detail.getDeviceEltelixId()))){
                    deviceList = (List<DeviceListEntity>) resultMap.get(String.valueOf(detail.getDeviceEltelixId()));
                    deviceList.add(detail);

                }else{
                    devicesnids.add(String.valueOf(detail.getDeviceEltelixId()));
                    deviceList.add(detail);
                }
                resultMap.put(String.valueOf(detail.getDeviceEltelixId()),deviceList);

            }
            // This key holds a List<String> of serials, while every other key holds a
            // List<DeviceListEntity>, so callers must treat it apart before casting. It is added
            // only when the cursor is not null.
            resultMap.put("allDeviceSn",devicesnids);
            cursor.close();
        }else{
            Log.d("cursor","空");
        }
        db.closeDatabase();
        return resultMap;

    }
    /*用于插入并过滤 已有的数据源 插座数据源*/
    public boolean insertLocalSwitchList(List<DeviceListEntity> localList){

        // An empty localList throws IndexOutOfBoundsException at get(0) before any database
        // access.
        boolean needInsert = false;

        /*首先对数据进行查询 判断是不是同意添加*/
        if ( queryValidDevicesBySn(localList.get(0).getDeviceEltelixId(),false) >= 0 ){
            /*添加处理*/
            DBManager db = DBManager.getInstance();
            db.openDatabase();

            ContentValues values = new ContentValues();
            // Each entry is written on its own through createValues. Fields that are zero or empty
            // in the entity are not written.
            for ( int i = 0;i < localList.size();i++){
                if (values != null) {
                    values = new ContentValues();
                }
                DeviceListEntity detail = localList.get(i);
                values = createValues(values,detail);
                // Each entry is matched by deviceEltelixId and item. The returned value reflects
                // only the last entry.
                needInsert = db.onUpdate(TABLE_NAME,values,"deviceEltelixId=? and item=?",new String[]{String.valueOf(detail.getDeviceEltelixId()),detail.getItem()});

            }

            db.closeDatabase();
            return needInsert;
        } else {
            return false;
        }
    }



    /*更新结果：成功与失败的条数*/
    public static class UpdateResultType{
        /**
         * Counts are per entity in the list, not per table row written. An entity split into
         * several items counts once.
         */
        int update_success_count = 0;
        int update_failed_count = 0;

        /**
         * Package-private, so results are created only from within this package.
         */
        UpdateResultType(int success_count,int failed_count){
            this.update_success_count = success_count;
            this.update_failed_count = failed_count;
        }

        public int getSuccessCount() {
            return update_success_count;
        }

        public int getFailedCount() {
            return update_failed_count;
        }
    }
    /*蒙通更新 插座数据源*/
    public  UpdateResultType insOrUpDevicesListFromMentong(List<DeviceListEntity> deviceList,String AddFriendSucess){
        // Entities with deleteId 1 are skipped after createValues and are counted as neither
        // success nor failure.
        int insertsuccessnum=0;
        int insertfailednum=0;
        DBManager db = DBManager.getInstance();
        db.openDatabase();
        boolean isInsert=false;
        ContentValues values = null;
        if(deviceList!=null&&deviceList.size()>=1){
            DeviceListEntity detail = deviceList.get(0);
            // Rows are removed only for the first entry's eltelixId before the loop rewrites them,
            // so the whole list is taken to share that eltelixId.
            db.deleteData(TABLE_NAME,"eltelixId",new String[]{String.valueOf(detail.getEltelixId())});
        }


        for ( int i = 0;deviceList != null && i < deviceList.size();i++){

            values = new ContentValues();
            DeviceListEntity detail = deviceList.get(i);
            // The length of the item string sets how many rows the entity becomes. For example,
            // item "111" gives frameCount 3 and rows with item "1", "2" and "3".
            int frameCount=detail.getItem() == null ? 0 : detail.getItem().length();
            // createValues leaves deleteId out when it is 0, so only the branches below can reset
            // a stored deleteId to 0.
            values = createValues(values,detail);

            int deleteId = detail.getDeleteId();
            if (deleteId == 1){
                continue;
            }
            // A null or one-character item is written as one row matched by deviceEltelixId alone.
            if(detail.getItem() == null || frameCount<=1){
                ContentValues valuesItemStr = new ContentValues(values);
                isInsert = db.onUpdate(TABLE_NAME,valuesItemStr,"deviceEltelixId=?",new String[]{String.valueOf(detail.getDeviceEltelixId())});

            }else{
                String deviceName= detail.getDeviceName();
                // deviceName is split on commas, one part per item position. For example, "A,B"
                // with item "111" gives item 1 "A" and item 2 "B". Item 3 keeps the whole "A,B"
                // that createValues put in.
                String[] names=deviceName == null ? new String[0] : deviceName.split(",");
                for( int k=0;k<frameCount;k++){
                    int itemNum=k+1;
                    // Overwrites the entity's own item string with the 1-based position. That
                    // position is both written and used in the where clause below.
                    values.put("item",String.valueOf(itemNum));
                    // The argument has two forms. The literal "addfriensucess" clears deleteId for
                    // every item. Any other non-null text is parsed as JSON, and deleteId is
                    // cleared only when its "sn" matches this device. Null leaves deleteId as
                    // createValues set it.
                    if(AddFriendSucess!=null&&!AddFriendSucess.equals("addfriensucess")){
                        try {
                            JSONObject FriendJsonObj=new JSONObject(AddFriendSucess);
                            String hhsn=FriendJsonObj.getString("sn");
                            // A non-numeric "sn" makes Long.parseLong throw NumberFormatException,
                            // which this catch does not handle. A missing "sn" or bad JSON is
                            // caught and leaves deleteId unchanged.
                            if(detail.getDeviceEltelixId()==Long.parseLong(hhsn)){
                                values.put("deleteId",0);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(AddFriendSucess!=null&&AddFriendSucess.equals("addfriensucess")){
                        values.put("deleteId",0);
                    }
                    // A copy is taken so the per-item name replaced below does not carry into
                    // values, which is reused for the next k. A deleteId of 0 put into values does
                    // persist across later k.
                    ContentValues valuesItemStr = new ContentValues(values);
                    if(k<names.length){
                        valuesItemStr.remove("deviceName");
                        valuesItemStr.put("deviceName",names[k]);
                    }

                    isInsert = db.onUpdate(TABLE_NAME,valuesItemStr,"deviceEltelixId=? and item =?",new String[]{String.valueOf(detail.getDeviceEltelixId()),(String) values.get("item")});
                }
            }

            // Only the result of the entity's last onUpdate call decides success or failure. An
            // earlier item that failed is not counted.
            if ( !isInsert ){
                insertfailednum+= 1;
            }else{
                insertsuccessnum++;
            }
        }

        db.closeDatabase();

        // 返回成功和失败的条数
        return new UpdateResultType(insertsuccessnum,insertfailednum);
    }


    /*蒙通更新 插座数据源*/
    public boolean updateMtSwitchDevicesListEntity(String[] idstr,String mstate){

        // idstr is bound to the single placeholder in "id=?", so it is meant to carry one row id.
        // A null mstate skips the write and returns false.
        boolean updateSuccess = false;

        DBManager db = DBManager.getInstance();
        db.openDatabase();

        ContentValues values = new ContentValues();
        if(mstate!=null){
            values.put("state",mstate);
            updateSuccess = db.onUpdate(TABLE_NAME,values,"id=?",idstr);
        }
        db.closeDatabase();
        // 根据是否更新成功返回 成功或 失败
        return updateSuccess;
    }

    /*根据设备Sn和item更新 设备名称*/
    public List<DeviceListEntity> updateDeviceName(long deviceSn, String DeviceItem, String deviceName, int devicetype){

        List<DeviceListEntity> list = new ArrayList<>();

        DBManager db = DBManager.getInstance();
        db.openDatabase();

        ContentValues values = new ContentValues();
        // Only a positive serial and a non-empty item or name are put into the values. The key
        // values are rewritten to what the where clause already matched, so in effect only
        // deviceName changes.
        if(deviceSn>0){
            values.put("deviceEltelixId",deviceSn);
        }

        if(!TextUtils.isEmpty(DeviceItem)){
            values.put("item",DeviceItem);
        }
        if(!TextUtils.isEmpty(deviceName)){
            values.put("deviceName",deviceName);
        }

        String whereClause = "deviceEltelixId=? and item =?";
        String[] whereArgs = {String.valueOf(deviceSn) , DeviceItem};
        boolean updateSuccess =db.onUpdate(TABLE_NAME,values,whereClause,whereArgs);

        if (updateSuccess){
            // Reloads every non-deleted row of this device and type while this method's session is
            // still open. An unsuccessful update returns an empty list.
            list = queryByDeviceSn(deviceSn,devicetype);
        }

        db.closeDatabase();
        return list;
    }

    /*查看设备是否存在*/
    public DeviceListEntity getDeviceBySnItem(long deviceSn,String item){
        DeviceListEntity detailEntity = null;
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        // itemLiteral quotes the item. A null item produces "item=null", which under SQL NULL
        // comparison matches no row, so the result is null.
        sql = "select * from "+TABLE_NAME+" where deviceEltelixId="+deviceSn+" and item="+itemLiteral(item);

        Cursor cursor = db.queryData(sql);
        if (cursor != null){
            // The last matching row wins when several match. Soft-deleted rows are returned as
            // well, since deleteId is not checked. No match leaves the result null.
            while (cursor.moveToNext()){
                detailEntity = new DeviceListEntity();
                detailEntity = createEntity(detailEntity,cursor);
            }

            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();
        return detailEntity;
    }

    /*查看设备是否存在*/
    public DeviceListEntity getDeviceBySnItem(long deviceSn,String item,long frienEltelixId){
        DeviceListEntity detailEntity = null;
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String sql="";

        // Same lookup as the two-argument form, also restricted to one owner eltelixId.
        sql = "select * from "+TABLE_NAME+" where deviceEltelixId="+deviceSn+" and item="+itemLiteral(item)+" and eltelixId="+frienEltelixId;

        Cursor cursor = db.queryData(sql);
        if (cursor != null){
            while (cursor.moveToNext()){
                detailEntity = new DeviceListEntity();
                detailEntity = createEntity(detailEntity,cursor);
            }

            cursor.close();
        }else{
            Log.d("cursor","空");
        }

        db.closeDatabase();
        return detailEntity;
    }
    /**
     * 删除设备 设备列表形式
     *@param deviceEltelixId (sn是deviceEltelixId), @param item
     * @return 是否标记删除成功
     */
    public boolean deleteDeviceBydeviceEltelixId(long deviceEltelixId, String item){

        // Soft delete: the row stays and gets deleteId 1, which queryAll, queryByDeviceSn and the
        // name lookups then skip. The initial true is always replaced by onUpdate's result.
        boolean isDeleted = true;
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        ContentValues values = new ContentValues();

        values.put("deleteId",1);
        String whereClause = "deviceEltelixId=? and item=?";
        String[] whereArgs = {String.valueOf(deviceEltelixId),item};
        isDeleted = db.onUpdate(TABLE_NAME,values,whereClause,whereArgs);

        db.closeDatabase();

        return isDeleted;
    }

    /**
     * 根据 好友的id 删除该好友的所有设备
     */
    public int deleteDeviceByFriendEltelixId( long friendEltelixId){
        // Returns deleteData's result for the owner's rows, which are physically removed, unlike
        // the flagging in deleteDeviceBydeviceEltelixId.
        int deletedCount = 0;

        DBManager db = DBManager.getInstance();
        db.openDatabase();
        String[] whereArgs = {String.valueOf(friendEltelixId)};
        // SQLite column names are case-insensitive, so "EltelixId" matches eltelixId. Rows are removed
        // outright, not flagged.
        deletedCount = db.deleteData(TABLE_NAME,"EltelixId",whereArgs);

        db.closeDatabase();

        return deletedCount;
    }


    /*将 item 转为 SQL 字面量*/
    private String itemLiteral(String item){
        // DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles inner quotes.
        // For example, "1" becomes '1' and "a'b" becomes 'a''b'.
        return item == null ? "null" : DatabaseUtils.sqlEscapeString(item);
    }

    /*通过游标创建 DeviceListEntity 的对象*/
    private DeviceListEntity createEntity(DeviceListEntity detail,Cursor cursor){
        // Fills and returns the entity passed in; callers pass a fresh one for each row. It reads
        // these twelve columns from the select * result. The use flag is not set here; queryMap
        // sets it.
        detail.setId(cursor.getInt(cursor.getColumnIndex("id")));
        detail.setDeviceEltelixId(cursor.getLong(cursor.getColumnIndex("deviceEltelixId")));
        detail.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        detail.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        detail.setItem(cursor.getString(cursor.getColumnIndex("item")));
        detail.setState(cursor.getString(cursor.getColumnIndex("state")));

        detail.setEltelixId(cursor.getLong(cursor.getColumnIndex("eltelixId")));
        detail.setEltelixIdName(cursor.getString(cursor.getColumnIndex("eltelixIdName")));
        detail.setAccessRight(cursor.getInt(cursor.getColumnIndex("accessRight")));
        detail.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        detail.setDeleteId(cursor.getInt(cursor.getColumnIndex("deleteId")));
        detail.setLastOnlineTime(cursor.getLong(cursor.getColumnIndex("lastOnlineTime")));

        return detail;
    }

    /*根据特定的DeviceListEntity 创建ContentValues*/
    private ContentValues createValues(ContentValues values, DeviceListEntity detail){
        // Writes only positive numbers and non-empty strings, so an update leaves a zero or empty
        // field at its stored value. In particular deleteId can be raised here but never reset to
        // 0. id, eltelixIdName, accessRight and createTime are never written.
        if(detail.getDeviceEltelixId()>0){
            values.put("deviceEltelixId",detail.getDeviceEltelixId());
        }
        if(detail.getDeleteId()>0) {
            values.put("deleteId",detail.getDeleteId());
        }
        if(!TextUtils.isEmpty(detail.getItem())){
            values.put("item",detail.getItem());
        }
        if(!TextUtils.isEmpty(detail.getDeviceName())){
            values.put("deviceName",detail.getDeviceName());
        }
        if(!TextUtils.isEmpty(detail.getState())){
            values.put("state",detail.getState());
        }
        if(detail.getEltelixId() >0){
            values.put("eltelixId",detail.getEltelixId());
        }
        if(detail.getDeviceType()>0){
            values.put("deviceType",detail.getDeviceType());
        }
        if(detail.getLastOnlineTime()>0) {
            values.put("lastOnlineTime", detail.getLastOnlineTime());
        }
        return values;
    }


    /**
     * 更新设备状态 (有序的方式可更新多条数据)
     */
    public void  updateDevicesListState(long[] sn, String[] item, String[] switchDeviceState) {
        DBManager db = DBManager.getInstance();
        db.openDatabase();

        String whereClause = " deviceEltelixId=? and item=?";
        ContentValues values = new ContentValues();
        // The three arrays are parallel. item and switchDeviceState must be at least as long as
        // sn, or indexing throws.
        for ( int i = 0; i< sn.length; i++) {

            values = new ContentValues();
            // Any one of the three being set is enough to write. For example, sn 0 with item "1"
            // still updates rows whose deviceEltelixId is "0", and a null state is put as NULL.
            if (sn[i] > 0||item[i]!=null||switchDeviceState[i]!=null){
                values.put("deviceEltelixId",sn[i]);
                values.put("item",item[i]);
                values.put("state", switchDeviceState[i]);
                String[] whereArgs = {sn[i]+"",item[i]};
                // onUpdate's result is ignored, so callers get no signal of which entries matched.
                db.onUpdate(TABLE_NAME,values,whereClause,whereArgs);
            }
        }

        db.closeDatabase();

    }
}
