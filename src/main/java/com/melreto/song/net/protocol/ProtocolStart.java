/*
 * Request tagged app_start reporting locale, device id, OS name and version, device type and push
 * address; all six Strings start as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("app_start")
public class ProtocolStart extends Protocol
{
	@Param("locale")
	public String locale;
	
	@Param("device_id")
	public String deviceId;

	@Param("os_name")
	public String osName;

	@Param("os_ver")
	public String osVer;

	@Param("device_type")
	public String device_type;

	@Param("push_address")
	public String pushAddr;
	
}
