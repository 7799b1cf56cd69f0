/*
 * Fills a result class from a reply NetData by reflection. parseAs creates the class through its
 * no-argument constructor and then walks its public fields annotated with Result. String fields
 * are read directly and ArrayList fields are filled element by element. Any other field type is
 * built as a nested object whose Result fields are read as strings.
 */
package com.melreto.song.net;

import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.util.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public class ProtocolParser
{
	public static <T> T parseAs(NetData netData, Class<T> cls)
	{
		T instance = null;
		try
		{
			// A class without an accessible no-argument constructor fails here, and parseAs
			// returns null.
			instance = cls.newInstance();
			// A null reply, as Net gives on failure, yields an instance with default field values.
			if (netData == null) return instance;
			
			Field[] fields = cls.getFields();
			
			for (Field f : fields)
			{
				Result resultKey = f.getAnnotation(Result.class);
				if (resultKey == null) continue;
				
				Class<?> type = f.getType();
				
				
				// Dispatch goes by the field's declared type, so a field declared as List rather
				// than ArrayList takes the object path.
				if (type.equals(String.class))
				{
					processStringField(netData, resultKey.value(), f, instance);
					continue;
				}
				
				if (type.equals(ArrayList.class))
				{
					processArrayField(netData, resultKey.value(), f, instance);
					continue;
				}
				
				processObjectField(netData, resultKey.value(), f, instance);
			}
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			instance = null;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			instance = null;
		}
		
		return instance;  
	}
	
	private static <T> void processStringField(NetData netData, String key,
			Field f, T obj)
					throws IllegalArgumentException, IllegalAccessException
	{
		String value = netData.getStr(key);
		f.set(obj, value);
	}
	
	private static <T> void processArrayField(NetData netData, String key,
			Field f, T obj)
					throws IllegalArgumentException, IllegalAccessException, InstantiationException
	{
		ParameterizedType voType = (ParameterizedType)f.getGenericType();
		Class<?> voCls = (Class<?>)voType.getActualTypeArguments()[0];
		Field[] voFields = voCls.getFields();
		
		// Items are added to the list the field already holds, so the result class must initialize
		// that field.
		ArrayList<Object> arr = (ArrayList<Object>)f.get(obj);
		
		ArrayList<JSON> listJson = netData.getArray(key);
		for(JSON json : listJson)
		{
			// Each JSON element becomes a new instance of the element type, whose Result fields
			// are set to string values.
			Object vo = voCls.newInstance();
			
			for (Field voField : voFields)
			{
				Result voKey = voField.getAnnotation(Result.class);
				if (voKey == null) continue;
				
				String value = json.getStr(voKey.value());
				voField.set(vo, value);
			}
			
			arr.add(vo);
		}
		
		// When the object-array read yields nothing, the same key is read as an array of plain
		// strings.
		if( listJson.isEmpty() )
		{
			ArrayList<String> listItems = netData.getStringArray(key);
			for(String str : listItems)
			{
				arr.add(str);
			}
		}
		
	}
	
	private static <T> void processObjectField(NetData netData, String key,
			Field f, T obj)
					throws IllegalArgumentException, IllegalAccessException, InstantiationException
	{
		JSON json = netData.getObj(key);
		if (json == null) return;
		
		
		// The nested object's class is the field's declared type, and it needs a no-argument
		// constructor.
		Class<?> voCls = f.getType();
		Field[] voFields = voCls.getFields();
		
		Object vo = voCls.newInstance();
		
		for (Field voField : voFields)
		{
			Result voKey = voField.getAnnotation(Result.class);
			if (voKey == null) continue;
			
			String value = json.getStr(voKey.value());
			voField.set(vo, value);
		}
		
		f.set(obj, vo);
	}
}
