/*
 * Response read from keys code, message and contents; code and msg start as NOT_ALLOCATED and
 * arUrl as an empty list of SongDownloadUrlVo.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;
import com.melreto.song.net.protocol.vo.SongDownloadUrlVo;

import java.util.ArrayList;

public class ProtocolDownloadUrlResult extends Protocol
{
	@Result("code")
	public String code;
	@Result("message")
	public String msg;
	@Result("contents")
	public ArrayList<SongDownloadUrlVo> arUrl;
}
