/*
 * Response holding only code and message, both starting as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;

public class ProtocolSetPushRecvResult extends Protocol
{
	@Result("code")
	public String code;
	
	@Result("message")
	public String msg;
}
