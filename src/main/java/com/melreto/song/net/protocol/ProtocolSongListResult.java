/*
 * Response with code, message and a song list that starts as an empty ArrayList of SongVO rather
 * than null.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.net.protocol.vo.SongVO;

import java.util.ArrayList;

public class ProtocolSongListResult extends Protocol
{
	@Result("code")
	public String code;
	
	@Result("message")
	public String msg;
	
	@Result("song_list")
	public ArrayList<SongVO> songs;
}
