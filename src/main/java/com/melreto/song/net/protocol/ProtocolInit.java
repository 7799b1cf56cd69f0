/*
 * Request tagged init_app that sends locale, an app id, uuid, device name, device type and display
 * size; each @Param String starts as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("init_app")
public class ProtocolInit extends Protocol
{
	public static final String DEVICE_TYPE_PHONE = "Phone";
	public static final String DEVICE_TYPE_TABLET = "Tablet";
	public static final String DEVICE_TYPE_ETC = "Etc";
	
	@Param("locale")
	public String locale;
	
	@Param("fox_app_id")
	public String foxAppid;

	@Param("uuid")
	public String uuid;

	@Param("device_name")
	public String deviceName;

	@Param("device_type")
	public String deviceType;
	
	@Param("display_size")
	public String display_size;
}
