/*
 * Base for every request and response holder: its constructor reflects over the public fields of
 * the concrete subclass and pre-fills those marked @Param or @Result. A String gets NOT_ALLOCATED
 * and an ArrayList gets a new empty instance, while other types such as AppVerVo are left alone.
 * Subclass field initializers run after this constructor, so they override these defaults.
 */
package com.melreto.song.net.protocol.base;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class Protocol
{
	public static final String NOT_ALLOCATED = "NOT_ALLOCATED";
	
	public Protocol()
	{
		Class<?> cls = this.getClass();
		// getFields returns only public fields, inherited ones included, so a non-public annotated
		// field is never pre-filled.
		Field[] fields = cls.getFields();

		for (Field f : fields)
		{
			Param param = f.getAnnotation(Param.class);
			Result result = f.getAnnotation(Result.class);
			
			//------------
			// Param, Result中ひとつ Annotation がついているもの

			if (param != null || result != null)
			{
				Type type = f.getType();
			
				// String型の場合
				if( type.equals(String.class) )
				{
					initString(f);
				}
				else if(type.equals(ArrayList.class))
				{
					initObject(f);
				}
			}
		}
	}
	
	private void initString(Field f)
	{
		try {
			// If the set fails, the stack trace is printed, the field keeps null and construction
			// carries on.
			f.set(this, Protocol.NOT_ALLOCATED);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	private void initObject(Field f)
	{
		Class<?> cls = f.getType();

		try {
			// newInstance calls the no-argument constructor of the declared type, which for
			// ArrayList yields an empty list.
			f.set(this, cls.newInstance());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

	}
}
