/*
 * Parses a background spec of the form "format|data" into either a solid color or an image URL.
 * isImage tells callers which getter holds the value, since the other one keeps its default of 0
 * or null.
 */
package com.melreto.song.inappcampaign;

import com.melreto.song.util.LFColor;

public class IacBackground {
	
	static public enum eType
	{
		COLOR,
		IMAGE
	}
	
	private eType m_Type;
	private int m_nColor;
	private String m_strImgUrl;
	
	public IacBackground(String strBgFormat) {
		// The spec must contain '|', because with none indexOf gives -1 and substring(0, -1)
		// throws. Only the first '|' splits, so "image|a|b" keeps "a|b" as the URL.
		int nDelimiterIdx = strBgFormat.indexOf('|');
		String strFormat = strBgFormat.substring(0, nDelimiterIdx);
		String strData = strBgFormat.substring(nDelimiterIdx+1);
		
		// Any format other than "color" (in any letter case) is treated as an image.
		if (strFormat.equalsIgnoreCase("color")) {
			m_Type = eType.COLOR;
			m_nColor = LFColor.parse(strData);
		}
		else {
			m_Type = eType.IMAGE;
			m_strImgUrl = strData;
		}
	}
	
	public boolean isImage() {
		return (eType.IMAGE == m_Type);
	}
	
	public int getColor() {
		return m_nColor;
	}
	
	public String getImageUrl() {
		return m_strImgUrl;
	}

}
