/*
 * Holds app version data as public Strings, each tagged with a @Result key.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Result;

public class AppVerVo {
	@Result("newest")
	public String newestVer;
	
	@Result("store_url")
	public String storeUrl;
	
	@Result("update_type")
	public String updateType;
}
