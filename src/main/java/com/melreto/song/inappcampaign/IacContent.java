/*
 * Plain holder for a text block's font size code, color and text, kept as public strings with no
 * checks.
 */
package com.melreto.song.inappcampaign;

public class IacContent {

	public String fontSize;
	
	public String color;
	
	public String text;
	
}
