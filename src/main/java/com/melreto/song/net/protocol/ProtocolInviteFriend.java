/*
 * Request tagged invite_friend naming a target by type and id plus a product id; all five Strings
 * start as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("invite_friend")
public class ProtocolInviteFriend extends Protocol
{
	@Param("locale")
	public String locale;

	@Param("device_id")
	public String deviceId;

	@Param("target_type")
	public String targetType;

	@Param("target_id")
	public String targetId;

	@Param("prod_id")
	public String prodId;
}
