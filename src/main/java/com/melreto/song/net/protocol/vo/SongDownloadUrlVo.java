/*
 * Extends Protocol with two @Result-tagged Strings: Song.download passes url to the song
 * downloader and stores prevImgUrl as the song's preview URL.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.base.Result;

public class SongDownloadUrlVo extends Protocol 
{	
	@Result("download_url")
	public String url;
	
	@Result("loading_img_url")
	public String prevImgUrl;
}
