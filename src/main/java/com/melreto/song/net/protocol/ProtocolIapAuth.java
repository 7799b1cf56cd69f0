/*
 * Request tagged iap_auth with locale, device id, user id and two lists; the base constructor sets
 * the three Strings to NOT_ALLOCATED and both lists to empty ArrayLists, so none of them starts
 * null.
 */
package com.melreto.song.net.protocol;

import com.melreto.song.net.protocol.base.Name;
import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.vo.IabVo;
import com.melreto.song.net.protocol.vo.NullVo;

import java.util.ArrayList;

@Name("iap_auth")
public class ProtocolIapAuth extends Protocol
{

	@Param("locale")
	public String locale;

	@Param("device_id")
	public String deviceId;

	@Param("app_u_id")
	public String appUid;

	@Param("receipt_data")
	public ArrayList<NullVo> receiptData;

	@Param("purchase")
	public ArrayList<IabVo> arIap;
}
