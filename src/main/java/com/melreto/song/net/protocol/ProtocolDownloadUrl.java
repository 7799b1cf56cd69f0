/*
 * Request tagged download_url: the base constructor sets locale and appUID to NOT_ALLOCATED and
 * gives arFcId an empty list.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

import java.util.ArrayList;

@Name("download_url")
public class ProtocolDownloadUrl extends Protocol
{
	@Param("locale")
	public String locale;
	@Param("app_u_id")
	public String appUID;
	@Param("fc_id")
	public ArrayList<String> arFcId;
}
