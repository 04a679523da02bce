/*
 * Converts button entities to and from JSON text. Jsons2String serializes each entity's sn array,
 * item array and state. updateButtonList copies saved button bindings from
 * ECApplication.ButtonsMap onto a template's button list by position.
 */
package com.eltelix.user.module.menLightingSet.data;

import android.util.Log;

import com.eltelix.db.entity.MtButtonEntity;
import com.eltelix.user.ECApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransition {

	/**
	 * 把List<MtButtonEntity>转化为Json
	 * @param list
	 */
	public static String Jsons2String(List<MtButtonEntity> list) {
		
		JSONArray buttonsJsonArray = new JSONArray(); 

		for (MtButtonEntity entity : list) {
			JSONObject buttonJson = new JSONObject();
			
				try {
					// Gson turns each array into JSON text, which is then reparsed into a
					// JSONArray; for example, sn {5,6}, item {"1","2"} and state "10" give
					// {"sn":[5,6],"item":["1","2"],"state":"10"}.
					buttonJson.put("sn", new JSONArray(new Gson().toJson(entity.getSn())));
					
					buttonJson.put("item", new JSONArray(new Gson().toJson(entity.getItem())));
					
					buttonJson.put("state", entity.getState());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			buttonsJsonArray.put(buttonJson); 
		}
		return buttonsJsonArray.toString();
	}
	
	static List<MtButtonEntity> String2JsonArray(String json) {
		
		List<MtButtonEntity> list = new ArrayList<MtButtonEntity>();
		
		try {
			JSONArray jsons = new JSONArray(json);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 更新模板中的按钮状态
	 * @param key
	 * @param list
	 * @return
	 */
	public static List<MtButtonEntity> updateButtonList(String key, List<MtButtonEntity> list) {
		
		if (ECApplication.ButtonsMap.containsKey(key)) {
			List<String> buttonsJsonString = ECApplication.ButtonsMap.get(key);
			// Entries are matched to buttons by position, so saved data is applied only when both
			// lists have the same length; otherwise the list is returned unchanged.
			if (buttonsJsonString.size() == list.size()) {
				int location = 0;
				for (String buttonJson : buttonsJsonString) {
					Log.i("string", buttonJson + "");
					if (buttonJson != null) {
						// Each saved entry has the form bindings@state; for example,
						// [{"sn":5,"mentongSn":9,"item":"1"}]@1 sets sn {5}, mentongSn {9}, item
						// {"1"} and state "1" on the button at that position.
						String[] buttonString = buttonJson.split("@");
						// A bindings part of "null" leaves that button untouched.
						if (!buttonString[0].equals("null")) {
							try {
								JSONArray jsons = new JSONArray(buttonString[0]);
									long[] sn = new long[jsons.length()];
									long[] mentongSn = new long[jsons.length()];
									String[] item = new String[jsons.length()];
									
									for (int i = 0; i < jsons.length(); i++) {
										JSONObject json = jsons.getJSONObject(i);
										
										sn[i] = json.getLong("sn");
										mentongSn[i] = json.getLong("mentongSn");
										item[i] = json.getString("item");
									}
									list.get(location).setSn(sn);
									list.get(location).setMentongSn(mentongSn);
									list.get(location).setItem(item);
									
									list.get(location).setState(buttonString[1]);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
						// location advances for every entry, including null and skipped ones,
						// which keeps the positional match intact.
						location++;
				}
			}
		}
		return list;
	}
}
