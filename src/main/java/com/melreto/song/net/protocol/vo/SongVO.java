/*
 * Holds a song's fc_id, fc_name and image URL as @Result-tagged Strings.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Result;

public class SongVO
{
    @Result("fc_id")
	public String fcId;

	@Result("fc_name")
	public String fcName;

	@Result("img_url")
	public String imgUrl;

}
