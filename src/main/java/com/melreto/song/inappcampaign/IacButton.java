/*
 * Holds one campaign button's text, colors, action type and link. The color string is split once
 * at construction, so callers read the text color and an optional background color separately.
 */
package com.melreto.song.inappcampaign;

import com.melreto.song.util.LFColor;

public class IacButton {
	
	private String m_strText;
	private int m_nTextColor;
	private boolean m_bHasBgColor;
	private int m_nBgColor;
	private String m_strActionType;
	private String m_strLink;
	
	public IacButton(String strText, String strColor, String strActionType, String strLink) {
		m_strText = strText;
		parseColor(strColor);
		m_strActionType = strActionType;
		m_strLink = strLink;
	}

	/**
	 * A string without '|' sets only the text color and leaves m_bHasBgColor false, so getBgColor
	 * stays 0. A string "A|B" is split at the first '|', giving text color A and background color
	 * B.
	 */
	private void parseColor(String strColor) {
		int nDelimiterIdx = strColor.indexOf('|');
		if (-1 == nDelimiterIdx) {
			m_nTextColor = LFColor.parse(strColor);
		}
		else {
			m_bHasBgColor = true;
			String strTextColor = strColor.substring(0, nDelimiterIdx);
			String strBgColor = strColor.substring(nDelimiterIdx+1);
			m_nTextColor = LFColor.parse(strTextColor);
			m_nBgColor = LFColor.parse(strBgColor);
		}
	}
	
	public String getText() {
		return m_strText;
	}
	
	public int getTextColor() {
		return m_nTextColor;
	}
	
	public boolean hasBgColor() {
		return m_bHasBgColor;
	}
	
	public int getBgColor() {
		return m_nBgColor;
	}
	
	public String getActionType() {
		return m_strActionType;
	}
	
	public String getLink() {
		return m_strLink;
	}
}
