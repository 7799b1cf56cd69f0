/*
 * Request tagged song_list that sends a product id with locale and device id, each starting as
 * NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("song_list")
public class ProtocolSongList extends Protocol
{
	@Param("locale")
	public String locale;

	@Param("device_id")
	public String deviceId;
	
	@Param("prod_id")
	public String prodId;
}
