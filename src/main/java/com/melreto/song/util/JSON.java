/*
 * Wraps an org.json JSONObject and turns lookup failures into sentinels instead of exceptions. The
 * string getters return PARSE_ERROR, the list getters return an empty list, and getObj returns
 * null. When the source text did not parse, the wrapped object is null, and each getter checks for
 * that before reading. getArray wraps each array element in a new JSON, so callers can chain
 * lookups through nested objects.
 */
package com.melreto.song.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

	/**
	 * Returned by getStr and asString; callers compare against it to detect an unparsable source
	 * or a missing or mistyped key.
	 */
	public final static String PARSE_ERROR = "PARSE_ERROR";
	private JSONObject m_JsonObj;

	public JSON(String json) {
		try {
			m_JsonObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSON(JSONObject jsonObj) {
		m_JsonObj = jsonObj;
	}

	public String getStr(String key) {
		if(m_JsonObj == null)
			return PARSE_ERROR;

		try {
			return m_JsonObj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return PARSE_ERROR;
		}
	}

	public ArrayList<JSON> getArray(String key) {
		ArrayList<JSON> r = new ArrayList<JSON>();

		if(m_JsonObj != null){
			try {
				JSONArray jsonArray = m_JsonObj.getJSONArray(key);

				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);

					r.add(new JSON(jsonObj));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops elements already collected, so one non-object element gives an empty list
				// rather than a partial one; for example [{"a":1}, 5] returns nothing.
				r.clear();
			}
		}
		return r;
	}

	public ArrayList<String> getStringArray(String key) {
		ArrayList<String> r = new ArrayList<String>();

		if(m_JsonObj != null){
			try {
				JSONArray jsonArray = m_JsonObj.getJSONArray(key);

				for(int i = 0; i < jsonArray.length(); i++){
					String str = jsonArray.getString(i);
					r.add(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Same all-or-nothing rule as getArray: a failure at any index empties the whole
				// list.
				r.clear();
			}
		}
		return r;
	}

	public String asString(){
		if(m_JsonObj == null)
			return PARSE_ERROR;
		else{
			return m_JsonObj.toString();
		}
	}

	/**
	 * Returns null when the string did not parse, the key is missing or its value is not an object.
	 */
	public JSONObject getObj(String key) {
		JSONObject jsonObject = null;
		if(m_JsonObj == null)
			return null;
		try {
			jsonObject = m_JsonObj.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


}
