/*
 * Request tagged set_push_recv sending locale, device id and recv_yn, each starting as
 * NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("set_push_recv")
public class ProtocolSetPushRecv extends Protocol
{
	@Param("locale")
	public String locale;
	
	@Param("device_id")
	public String deviceId;
	
	@Param("recv_yn")
	public String recvYN;
}
