/*
 * Field-level marker kept at runtime that maps a response field to a key in the reply and makes
 * Protocol pre-fill it.
 */
package com.melreto.song.net.protocol.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Result
{
	public String value();
}
