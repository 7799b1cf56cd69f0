/*
 * Field-level marker kept at runtime that maps a request field to a wire key and makes Protocol
 * pre-fill it.
 */
package com.melreto.song.net.protocol.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param
{
	public String value();
}
