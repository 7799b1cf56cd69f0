/*
 * Response with server time, user id, app version, notice text and an optional campaign id; the
 * Strings start as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.net.protocol.vo.AppVerVo;

public class ProtocolStartResult extends Protocol
{
	@Result("code")
	public String code;
	
	@Result("message")
	public String msg;
	
	@Result("server_time")
	public String serverTime;
	
	@Result("app_u_id")
	public String appUID;
	
	/**
	 * Not a String or ArrayList, so the base constructor skips it; this initializer is what makes
	 * appVer non-null.
	 */
	@Result("app_ver")
	public AppVerVo appVer = new AppVerVo();

	@Result("notice_text")
	public String noticeText;

	@Result("iac_id")   //인앱 캠페인 있는경우 아이디를 내려준다.
	public String iacid;
}
