/*
 * Holds color, font size and text as Strings, each tagged with @Result.
 */
package com.melreto.song.net.protocol.vo;

import com.melreto.song.net.protocol.base.Result;

public class IacContentVo {
	@Result("color")
	public String color;
	
	@Result("font_size")
	public String fontSize;
	
	@Result("text")
	public String text;
}
