/*
 * Response with code, message and device_id, each starting as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;

public class ProtocolInitResult extends Protocol
{
	@Result("code")
	public String code;
	
	@Result("message")
	public String msg;
	
	@Result("device_id")
	public String deviceId;
}
