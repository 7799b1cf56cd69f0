/*
 * Turns a Protocol object into a request NetData by reflection. The class's Name annotation gives
 * the API name, and each field annotated with Param becomes a JSON key. Strings and nulls map
 * directly, and ArrayLists become JSON arrays. Any other value becomes a nested JSON object built
 * by recursing over its own Param fields. A field that fails to read or convert is logged and
 * skipped, so the rest of the object is still sent.
 */
package com.melreto.song.net;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolBuilder
{
	public static NetData build(Protocol protocol)
	{
		JSONObject json = new JSONObject();
		Class<?> cls = protocol.getClass();
		
		// The annotation's value is the API name, which Net appends to the server URL.
		Name name = cls.getAnnotation(Name.class);
		// Only fields declared on the concrete class are read; inherited fields are not.
		Field[] fields = cls.getDeclaredFields();
		
		for (Field f : fields)
		{
			Param param = f.getAnnotation(Param.class);
			if (param == null) continue;
			
			try
			{
				// The ArrayList check comes first, then null or String; anything else is treated
				// as a nested object.
				Object objValue = f.get(protocol);
				
				if (objValue instanceof ArrayList)
				{
					processArrayListField(f, json, param, objValue);
				}
				else if (objValue == null || objValue instanceof String)
				{
					processStringField(json, param, objValue);
				}
				else
				{
					processObjectField(json, param, objValue);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return new NetData(name.value(), json);
	}
	
	/**
	 * Builds a sub-object from the value's declared Param fields and stores it under the outer
	 * field's key, e.g. {"user":{"id":"7"}}.
	 */
	private static void processObjectField(JSONObject inputJson, Param inputParam,
			Object inputObjValue) throws JSONException
	{
		JSONObject json = new JSONObject();
		Class<?> cls = inputObjValue.getClass();
		
		Field[] fields = cls.getDeclaredFields();
		for (Field f : fields)
		{
			Param param = f.getAnnotation(Param.class);
			if (param == null) continue;
			
			try
			{
				Object objValue = f.get(inputObjValue);
				
				if (objValue instanceof ArrayList)
				{
					processArrayListField(f, json, param, objValue);
				}
				else if (objValue == null || objValue instanceof String)
				{
					processStringField(json, param, objValue);
				}
				else
				{
					processObjectField(json, param, objValue);
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		inputJson.put(inputParam.value(), json);
	}

	/**
	 * org.json's put removes the key when the value is null, so null fields are left out of the
	 * JSON.
	 */
	private static void processStringField(JSONObject json, Param param, Object objValue)
			throws IllegalArgumentException, IllegalAccessException
	{
		String value = (String)objValue;
		
		addKeyValue(json, param.value(), value);
	}

	private static void processArrayListField(Field field, JSONObject json, Param param,
			Object objValue) throws JSONException
	{
		// The element class is taken from the field's generic declaration, so the field must be
		// declared with a concrete type argument such as ArrayList<Item>.
		ParameterizedType voType = (ParameterizedType)field.getGenericType();
		Class<?> voCls = (Class<?>)voType.getActualTypeArguments()[0];
		// Unlike the other methods, this reads only the element type's public fields, including
		// inherited ones.
		Field[] voFields = voCls.getFields();
		
		ArrayList<Object> arObj = (ArrayList<Object>)objValue;
		JSONArray arNewObj      = new JSONArray();
		
		for (Object obj : arObj)
		{
			// String elements are copied into the array as they are; other elements become JSON
			// objects.
			if(obj instanceof String)
			{
				//String 리스트 처리
				arNewObj.put(obj);
			}
			else
			{
				JSONObject newJson = new JSONObject();
				for (Field f : voFields)
				{
					Param objParam = f.getAnnotation(Param.class);
					if (objParam == null) continue;
					
					try
					{
						Object objVoValue = f.get(obj);
						// Each annotated field of the element is written as a string value.
						processStringField(newJson, objParam, objVoValue);
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
				
				arNewObj.put(newJson);
				
			}
			
		}
		
		// The array is stored even when the list is empty, giving [].
		json.put(param.value(), arNewObj);
	}
	
	private static void addKeyValue(JSONObject json, String key, String value)
	{
		try
		{
			json.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
