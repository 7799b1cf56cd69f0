/*
 * Response with code, message, user id, auth result and a song list; each String starts as
 * NOT_ALLOCATED and arSong as an empty list, so a field left unset is never null.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.net.protocol.vo.SongVO;

import java.util.ArrayList;

public class ProtocolIapAuthResult extends Protocol
{

	@Result("code")
	public String code;

	@Result("message")
	public String msg;

	@Result("app_u_id")
	public String appUid;

	@Result("auth_result")
	public String authResult;

	@Result("song_list")
	public ArrayList<SongVO> arSong;
}
