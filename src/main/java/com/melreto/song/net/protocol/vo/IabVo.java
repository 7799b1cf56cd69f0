/*
 * Extends Protocol with two String fields, each tagged with a @Param key.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Param;
import com.melreto.song.net.protocol.base.Protocol;

public class IabVo extends Protocol {
	@Param("iap_prod_id")
	public String iapProdId;
	
	@Param("tx_id")
	public String txId;
}
