/*
 * Response carrying a subject, message text and link URL besides code and message, each starting
 * as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;

public class ProtocolInviteFriendResult extends Protocol
{
	@Result("code")
	public String code;

	@Result("message")
	public String msg;
	
	@Result("subject")
	public String subject;

	@Result("send_message")
	public String sendMsg;
	
	@Result("link_url")
	public String linkUrl;
}
