/*
 * Request tagged set_language sending locale, lang and device id, each starting as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("set_language")
public class ProtocolSetLanguage extends Protocol
{
	@Param("locale")
	public String locale;
	
	@Param("lang")
	public String lang;
	
	@Param("device_id")
	public String deviceId;
}
