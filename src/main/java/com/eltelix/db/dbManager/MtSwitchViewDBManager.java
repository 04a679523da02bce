/*
 * Maintains the MtSwitchView table, where each row ties a template (parseFile, background,
 * viewName) to one button with its btnId, state and a JSON list of linked devices in viewButtons.
 * Writers split a template into one row per button, keyed on parseFile and btnId, and update
 * single buttons by background and btnId. Readers scan the whole table, filter in Java by
 * substring matches on paths and eltelix ids, and build strings such as "asset@dir@view" or
 * "json@state". Each method opens and closes the DBManager singleton itself.
 */
package com.eltelix.db.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.eltelix.db.DBManager;
import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.db.entity.MtSwitchTemplateEntity;
import com.eltelix.user.constant.FilePathConstant;
import com.eltelix.user.sharepreferce.CurrentAccountInfoSharePreferce;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtSwitchViewDBManager {

	private final String TAG = MtSwitchViewDBManager.class.getSimpleName();

	private static final String TABLE_NAME = "MtSwitchView";



	// 更新主门童的模板
	public boolean insertOrUpdate_MtSwitchView(MtSwitchTemplateEntity mtSwitchTemplate) {

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		// Null fields are left out, so only the supplied parts of the template are sent to
		// onUpdate.
		ContentValues cValue = new ContentValues();
		if (null != mtSwitchTemplate.getViewName())
			cValue.put("viewName", mtSwitchTemplate.getViewName());
		if (null != mtSwitchTemplate.getParseFile())
			cValue.put("parseFile", mtSwitchTemplate.getParseFile());
		if (null != mtSwitchTemplate.getBackground())
			cValue.put("background", mtSwitchTemplate.getBackground());
		if (null != mtSwitchTemplate.getViewButtons())
			cValue.put("viewButtons", mtSwitchTemplate.getViewButtons());

		// 更新主门童按钮
		String[] ms = new String[1];
		// String.valueOf turns a null parseFile into the text "null", which then becomes the match
		// value.
		ms[0] = String.valueOf(mtSwitchTemplate.getParseFile());
		boolean isUpdate = dbManager.onUpdate(TABLE_NAME, cValue, "parseFile=?", ms);

		dbManager.closeDatabase();

		return isUpdate;
	}



	public boolean updateMtSwitchView(MtSwitchTemplateEntity mentongTemplateEntity, String path) {
		return false;
	}

	
	//存入 MtSwitchView表中  //更新主门童联动模块数据库
	public boolean insertOrUpdateMtSwitchView(MtSwitchTemplateEntity mentongTemplateEntity) {

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		ContentValues cValue = new ContentValues();

		boolean done = false;

		// Each button gets its own row, matched on parseFile plus btnId. An empty button list
		// writes nothing and returns false.
		for (int i = 0; i < mentongTemplateEntity.getButtonList().size(); i++) {

			// The values are cleared on each pass so that a state or description from one button
			// never carries over to the next.
			cValue.clear();

			MtButtonEntity buttonEntity = mentongTemplateEntity.getButtonList().get(i);

			if (null != mentongTemplateEntity.getViewName())
				cValue.put("viewName", mentongTemplateEntity.getViewName());
			if (null != mentongTemplateEntity.getParseFile())
				cValue.put("parseFile", mentongTemplateEntity.getParseFile());
			if (null != mentongTemplateEntity.getBackground())
				cValue.put("background", mentongTemplateEntity.getBackground());

			if (null != buttonEntity.getDescribe())
				cValue.put("btnDescrib", buttonEntity.getDescribe());
			if (!TextUtils.isEmpty(buttonEntity.getState()))
				cValue.put("state", buttonEntity.getState());

			cValue.put("viewButtons", snAndItem(buttonEntity));

			cValue.put("btnId", buttonEntity.getId());

			String[] selection = new String[2];
			selection[0] = String.valueOf(mentongTemplateEntity.getParseFile());
			selection[1] = String.valueOf(buttonEntity.getId());

			// done is overwritten on every pass, so the returned value is the result for the last
			// button only.
			done = dbManager.onUpdate(TABLE_NAME, cValue, " parseFile=? and btnId = ?", selection);

		}

		dbManager.closeDatabase();

		return done;
	}

	/**
	 * 将同一个按钮对应的设备sn 和item 的list 数据按照json 的格式转码
	 * 
	 * @param buttonEntity
	 * @return
	 */
	public String snAndItem(MtButtonEntity buttonEntity) {
		// Builds one JSON object per index of the sn array, taking item and mentongSn at the same
		// index. For example, sn {"a"} with item {"b"} gives
		// [{"sn":"a","item":"b","mentongSn":…}]. Returns null when sn is null and "[]" when it is
		// empty.
		String json = null;
		JSONArray array = new JSONArray();
		if (buttonEntity.getSn() != null) {

			for (int n = 0; n < buttonEntity.getSn().length; n++) {
				JSONObject object = new JSONObject();

				try {
					object.put("sn", buttonEntity.getSn()[n]);
					object.put("item", buttonEntity.getItem()[n]);
					object.put("mentongSn", buttonEntity.getMentongSn()[n]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The object is appended even when a put failed, so it may hold only the keys set
				// before the exception.
				array.put(object);
			}

			json = array.toString();

		}

		return json;

	}

	// 查询数据库中是否存在该门童对应的解析文件
	public static boolean check_MtSwitchView(String MainMentongName, long MainMentong) {

		boolean isExist = false;

		String sql = "select * from MtSwitchView";

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		Cursor cursor = dbManager.queryData(sql);
		
		while (cursor != null && cursor.moveToNext()) {

			String parseFileString = cursor.getString(cursor.getColumnIndex("parseFile"));
			// The first row whose parseFile contains "<name>/<id>" (e.g. "abc/12") decides the
			// result: true only if that file exists on disk. An empty name never matches, so the
			// result is false.
			if (MainMentongName.equals("") ? false : parseFileString.contains(MainMentongName + "/" + MainMentong)) {
				File parseF = new File(parseFileString);
				isExist = parseF.exists() ? true : false;

				break;
			}

		}

		if (cursor != null)
			cursor.close();

		dbManager.closeDatabase();

		return isExist;

	}

	
	
	
	
	
	public static String getModulePosition() {
		
		StringBuffer stringBuffer = new StringBuffer();
		
		String sql = "select * from MtSwitchView";

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		Cursor cursor = dbManager.queryData(sql);

		
		// Only the first row of the table is read. An empty table returns "".
		if (cursor != null && cursor.moveToNext()) {
		
			String parseFileString = cursor.getString(cursor.getColumnIndex("parseFile"));
			String viewNameString= (cursor.getString(cursor.getColumnIndex("viewName")));
			// position is the last character of viewName, e.g. "view3" gives "3".
			String	position= viewNameString.substring(viewNameString.length()-1, viewNameString.length());
			
			// The prefix is "asset" for paths under data/data/, "SD" for the download-template
			// directory, and nothing otherwise. This gives e.g. "asset@3" or "@3".
			if(parseFileString.contains("data/data/")){
				stringBuffer.append("asset");
			}else if(parseFileString.contains(FilePathConstant.download_template)){
				stringBuffer.append("SD");
			}
			
			stringBuffer.append("@"+position);
			
		}

		if (cursor != null)
			cursor.close();

		dbManager.closeDatabase();

		return stringBuffer.toString();
	}
	
	

	/***
	 * 删除指定门童模板
	 * 
	 * @param parentEltelixId
	 ***/
	public boolean deleteModuleByBg(String bg, long parentEltelixId) {
		
		// Success means the count of distinct entries from getAllModuleParseFilePath for
		// parentEltelixId changed, so removing rows that leave those entries unchanged returns
		// false.
		int originSize = getAllModuleParseFilePath(parentEltelixId).size();

		// Single quotes are doubled so the path stays one SQL string literal, e.g. it's becomes
		// 'it''s'.
		String sql = " delete from " + TABLE_NAME + " where background = '" + String.valueOf(bg).replace("'", "''") + "'";

		DBManager dbManager = DBManager.getInstance();
		dbManager.openDatabase();
		
		dbManager.execSql(sql);	
		
		dbManager.closeDatabase();
		
		return originSize==getAllModuleParseFilePath(parentEltelixId).size()?false:true;


	}
	
	
	/**
	 * 删除所有留言模板中包含所有指定 好友hooca id 的数据
	 * 
	 * @param frienEltelixId
	 */
	public void deleteTemplateByMentongSn(long frienEltelixId) {
		
		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();
		
		String sql = "select * from " + TABLE_NAME;
		
		Cursor cursor = dbManager.queryData(sql);
		
		List<MtSwitchTemplateEntity> deleteList=new ArrayList<MtSwitchTemplateEntity>();
		
		if (cursor != null) {

			while (cursor.moveToNext()) {
				MtSwitchTemplateEntity mentongTemplateEntity = new MtSwitchTemplateEntity();
				
				mentongTemplateEntity.setBackground(cursor.getString(cursor.getColumnIndex("background")));
				
					// A row is kept when its background contains "<current account id>/<friend
					// id>".
					if(mentongTemplateEntity.getBackground().contains(CurrentAccountInfoSharePreferce.getCurrentEltelixId()+"/"+frienEltelixId)){
						deleteList.add(mentongTemplateEntity);
					}
				}

			cursor.close();
		}
			
			// The database is closed before the deletes because each deleteModuleByBg call opens
			// and closes it again and also runs getAllModuleParseFilePath twice.
			dbManager.closeDatabase();
					
			if(deleteList.size()>0){
				
				for (int j = 0; j < deleteList.size(); j++) {
					
					MtSwitchTemplateEntity mentongTemplateEntity = deleteList.get(j);
					
					deleteModuleByBg(mentongTemplateEntity.getBackground(),frienEltelixId);
					
				}
				
			}


	}
	
	
	
	
	/**
	 * 获取背景包含该门童 eltelix id 的所有按钮 json，按背景分组，每项附带按钮状态
	 * 
	 * @param parentEltelixId 所属门童
	 */
	public  static Map<String, List<String>> getAllButtonsJson(long parentEltelixId) {
		
		Map<String, List<String>> allButtonsJsonMap = new HashMap<String, List<String>>();
		
		String sql = "select * from MtSwitchView";

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		Cursor cursor = dbManager.queryData(sql);

		while (cursor != null && cursor.moveToNext()) {

			String background = cursor.getString(cursor.getColumnIndex("background"));

			String jsonViewButton = cursor.getString(cursor.getColumnIndex("viewButtons"));

			int state = cursor.getInt(cursor.getColumnIndex("state"));


			// The id is matched as a plain substring, so id 12 also matches a background
			// containing 123.
			if (background.contains(parentEltelixId+"")) {
  
				if(allButtonsJsonMap.containsKey(background)){
					
					// Entries are grouped by background as "viewButtons@state". A null viewButtons
					// becomes the text "null", e.g. "null@0".
					allButtonsJsonMap.get(background).add(jsonViewButton+"@"+state);
					
				}else{
					
					List<String> newTempletList = new ArrayList<String>();
					
					newTempletList.add(jsonViewButton+"@"+state);
					
					allButtonsJsonMap.put(background, newTempletList);
				}
								
			}
		}
			
		if (cursor != null)
			cursor.close();

		dbManager.closeDatabase();

		return allButtonsJsonMap;

	}
	
	
	
	/**
	 * 获取数据库中包含该好友 eltelix id 的所有按钮 json
	 *@param frienEltelixId 好友 eltelix id
	 */
	public  String getAllViewButtons(long frienEltelixId) {
		
		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		String sql = "select * from " + TABLE_NAME;
		
		Cursor cursor = dbManager.queryData(sql);

		StringBuffer viewButtonsbBuf=new StringBuffer();
		
		while (cursor != null && cursor.moveToNext()) {

			String viewButtons = cursor.getString(cursor.getColumnIndex("viewButtons"));
			
			if(!TextUtils.isEmpty(viewButtons)&&viewButtons.contains(String.valueOf(frienEltelixId))){
			
				// Matching JSON strings are joined with no separator, so two rows give e.g.
				// "[...][...]". The id is matched anywhere in the text.
				viewButtonsbBuf.append(viewButtons);
			}
		}
		
		if (cursor != null)
			cursor.close();

		dbManager.closeDatabase();

		return viewButtonsbBuf.toString();

	}
	
	
	/**
	 * 获取该门童所有模块的位置信息，格式为 来源@模块目录@视图名
	 * 
	 */
	public static List<String> getAllModuleParseFilePath(long parentEltelixId) {
		
		List<String> allparseFiles = new ArrayList<String>();

		String sql = "select * from " + TABLE_NAME;

		DBManager dbManager = DBManager.getInstance();

		dbManager.openDatabase();

		Cursor cursor = dbManager.queryData(sql);

		while (cursor != null && cursor.moveToNext()) {

			StringBuffer stringBuffer= new StringBuffer();
			
			String parseFile = cursor.getString(cursor.getColumnIndex("parseFile"));
			
			String viewName = cursor.getString(cursor.getColumnIndex("viewName"));
			
			String background = cursor.getString(cursor.getColumnIndex("background"));
			
			// Both parseFile and background must contain the id's digits as substrings.
			if (parseFile.contains(parentEltelixId+"")&&background.contains(parentEltelixId+"")) {

				if(parseFile.contains("data/data/")){
					stringBuffer.append("asset");
				}else if(parseFile.contains(FilePathConstant.download_template)){
					stringBuffer.append("SD");
				}
				
				// 取出 "<eltelixId>/" 与 "/view.xml" 之间的模块目录
				int indexOf = parseFile.indexOf("/view.xml");
				int indexOf2 = parseFile.indexOf(parentEltelixId+"/");
				
				// The directory is the text after the first "<id>/" and before "/view.xml". For
				// example, with id 77, "/data/data/p/77/modA/view.xml" and viewName "v1" give
				// "asset@modA@v1".
				String substring = parseFile.substring(indexOf2+String.valueOf(parentEltelixId).length()+1, indexOf);
				stringBuffer.append("@"+substring);
				
				stringBuffer.append("@"+viewName);


				
				// Duplicate entries are skipped, so the list keeps first-seen order.
				// deleteModuleByBg compares this list's size before and after a delete.
				if(!allparseFiles.contains(stringBuffer.toString())){
					allparseFiles.add(stringBuffer.toString());
				}

			}
		}

		dbManager.closeDatabase();


		if (cursor != null)
			cursor.close();

		return allparseFiles;
	}



	public static boolean updateButtonState(String states, String bgPath, int btnid) {
		boolean isUpdata = false;
		DBManager manager = DBManager.getInstance();

		manager.openDatabase();

		ContentValues cValue = new ContentValues();

		cValue.put("state", states);
		
		// Only rows matching both background and btnId are updated, so one template button changes
		// at a time.
		String where = "background = ? and btnId = ?";
		String arg[] ={bgPath, String.valueOf(btnid)};

		isUpdata = manager.onUpdate(TABLE_NAME, cValue, where, arg);
		manager.closeDatabase();
		return isUpdata;
	}
	
	public static String getViewButtons(String bgPath, int btnid) {
		String viewButtons = null;
		DBManager manager = DBManager.getInstance();

		manager.openDatabase();

		ContentValues cValue = new ContentValues();

		
		// The path is quoted with doubled single quotes, and btnId is appended as a bare integer.
		String	sql = "select * from MtSwitchView where background = " + "'"+String.valueOf(bgPath).replace("'", "''")+"'" + " and btnId = "+btnid;
		
		Cursor cursor = manager.queryData(sql);

		while (cursor != null && cursor.moveToNext()) {

			 // When several rows match, the last one read wins. No match leaves the result null.
			 viewButtons = cursor.getString(cursor.getColumnIndex("viewButtons"));
		}

		if (cursor != null)
			cursor.close();

		manager.closeDatabase();
		return viewButtons;
	}


}
