/*
 * Request tagged inapp_campaign with locale, iac_id and device id, all three starting as
 * NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("inapp_campaign")
public class ProtocolInAppCampaign extends Protocol
{

	@Param("locale")
	public String locale;
	
	@Param("iac_id")
	public String iacid;

	@Param("device_id")
	public String deviceId;
}
