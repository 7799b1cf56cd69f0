/*
 * Request tagged product_list with only locale and device id, both starting as NOT_ALLOCATED.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

@Name("product_list")
public class ProtocolProductList extends Protocol
{
	@Param("locale")
	public String locale;

	@Param("device_id")
	public String deviceId;
}
