/*
 * Holds an API name and a JSON body, and gives typed reads into that body. Outgoing requests use
 * both values. Replies built by Net have an empty API name.
 */
package com.melreto.song.net;

import com.melreto.song.util.JSON;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetData
{
	private JSON m_JsonData;
	private String m_strApiName;
	
	public NetData()
	{
		
	}
	
	public	NetData(String apiName, JSONObject jsonObj)
	{
		m_strApiName = apiName;
		m_JsonData = new JSON(jsonObj);
	}
	
	public String getStr(String key)
	{
		return m_JsonData.getStr(key);
	}
	
	public ArrayList<JSON> getArray(String key)
	{
		return m_JsonData.getArray(key);
	}
	
	public ArrayList<String> getStringArray(String key)
	{
		return m_JsonData.getStringArray(key);
	}
	
	public String getData()
	{
		return m_JsonData.asString();
	}
	
	public String getApiName()
	{
		return m_strApiName;
	}
	
	/**
	 * The nested object is wrapped in a new JSON instance for further typed reads.
	 */
	public JSON getObj(String key)
	{
		return new JSON(m_JsonData.getObj(key));
	}
}
