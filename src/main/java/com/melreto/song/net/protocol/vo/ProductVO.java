/*
 * Holds one product's attributes as public String fields, each tagged with a @Result key,
 * including counts and states such as free_count and service_state.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Result;

public class ProductVO {
	@Result("prod_id")
	public String prodId;
	
	@Result("prod_type")
	public String prodType; 
	
	@Result("name")
	public String name;
	
	@Result("img_url")
	public String imgUrl;

	@Result("iap_prod_id")
	public String iapProdId;
	
	/**
	 * Kept as a String like every other field here, so any numeric use needs parsing first.
	 */
	@Result("free_count")
	public String freeCount;

	@Result("service_state")
	public String servicestate;

	@Result("invite_method")
	public String inviteMethod;

	@Result("app_url_scheme")
	public String appUrlScheme;

	@Result("app_store_url")
	public String appStoreUrl;

	@Result("preview_url")
	public String previewUrl;

	@Result("sell_type")
	public String sellType;
}
