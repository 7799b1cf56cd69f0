/*
 * Class-level tag kept at runtime, so reflection can read a request's name string, such as
 * download_url.
 */
package com.melreto.song.net.protocol.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Name
{
	public String value();
}
