/*
 * Response describing an in-app campaign popup, with its timing, title, content and function, and
 * for each of two buttons its text, mode, icon and use flag.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;

public class ProtocolInAppCampaignResult extends Protocol
{
	@Result("code")
	public String code;

	@Result("message")
	public String msg;

	/**
	 * Java runs the Protocol constructor before these field initializers, so each field here with
	 * = "" ends up empty rather than NOT_ALLOCATED; only code and msg keep NOT_ALLOCATED.
	 */
	@Result("iac_when")
	public String m_striac_when = "";

	@Result("iac_title")
	public String m_striac_title = "";

	@Result("iac_content")
	public String m_striac_content = "";

	@Result("iac_function")
	public String m_striac_function = "";

	@Result("btn1_text")
	public String m_strbtn1_text = "";

	@Result("btn2_text")
	public String m_strbtn2_text = "";

	@Result("btn1_mode")
	public String m_strbtn1_mode = "";

	@Result("btn2_mode")
	public String m_strbtn2_mode = "";

	/**
	 * Read from key btn_link, which has no button number, though the field is named for button 1.
	 */
	@Result("btn_link")
	public String m_strbtn1_link = "";

	@Result("btn1_icon")
	public String m_strbtn1_icon = "";

	@Result("btn2_icon")
	public String m_strbtn2_icon = "";

	//버튼의 사용여부를 나타내는 필드  Y : 사용 N : 사용하지 않음
	@Result("btn1_useyn")
	public String m_strbtn1_useyn = "";

	@Result("btn2_useyn")
	public String m_strbtn2_useyn = "";

	@Result("lating_date")
	public String m_strlating_date = "";
}
