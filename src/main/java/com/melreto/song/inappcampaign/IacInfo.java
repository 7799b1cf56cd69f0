/*
 * Mutable bean for one in-app campaign popup. It holds when the popup applies, its title and
 * content, and for each of two buttons the text, mode, icon and a use flag. It also holds a link
 * for the first button only and an exposure-interval value. Each field starts as "", so getters
 * return "" rather than null until a setter stores something else. IacShower reads the title, the
 * content, both button texts, btn2_useyn and btn1_link from it.
 */
package com.melreto.song.inappcampaign;

public class IacInfo {
	
	private String m_striac_when="";					// 해당 팝업이 오디오 플레이 전후인지 구분
	
	private String m_striac_title="";					// 타이틀
	
	private String m_striac_content="";				// 텍스트 콘텐츠
	
	/**
	 * Unlike the other fields, this one carries no description, and nothing shown here reads it.
	 */
	private String m_striac_function="";
	
	private String m_strbtn1_text="";					// 1차 버튼 텍스트
	private String m_strbtn2_text="";					// 2차 버튼 텍스트
	
	private String m_strbtn1_mode="";				// 1차 버튼 동작 모드
	private String m_strbtn2_mode="";				// 2차 버튼 동작 모드
	
	/**
	 * IacShower checks this value against the downloaded-products list before showing the dialog.
	 * A value already recorded as downloaded suppresses the popup.
	 */
	private String m_strbtn1_link="";		// 1차 버튼 클릭 링크
	
	private String m_strbtn1_icon="";		// 1차 버튼 아이콘

	private String m_strbtn2_icon="";		// 2차 버튼 아이콘
	
	private String m_strbtn1_useyn="";				// 1차 버튼 사용 여부
	/**
	 * Passed straight to Alert.showIAC as a string flag, with no parsing here.
	 */
	private String m_strbtn2_useyn="";				// 2차 버튼 사용 여부

	private String m_strlating_date="";			// 노출 간격 구분
	
	public void setiac_when(String value) {
		m_striac_when = value;
	}
	public String getiac_when() {
		return m_striac_when;
	}

	
	public void setiac_title(String value) {
		m_striac_title = value;
	}
	public String getiac_title() {
		return m_striac_title;
	}

	
	public void setiac_content(String value) {
		m_striac_content = value;
	}
	public String getiac_content() {
		return m_striac_content;
	}
	
	
	public void setiac_function(String value) {
		m_striac_function = value;
	}
	public String getiac_function() {
		return m_striac_function;
	}

	
	public void setbtn1_text(String value) {
		m_strbtn1_text = value;
	}
	public String getbtn1_text() {
		return m_strbtn1_text;
	}

	
	public void setbtn2_text(String value) {
		m_strbtn2_text = value;
	}
	public String getbtn2_text() {
		return m_strbtn2_text;
	}

	
	public void setbtn1_mode(String value) {
		m_strbtn1_mode = value;
	}
	public String getbtn1_mode() {
		return m_strbtn1_mode;
	}


	public void setbtn2_mode(String value) {
		m_strbtn2_mode = value;
	}
	public String getbtn2_mode() {
		return m_strbtn2_mode;
	}

	
	public void setbtn1_link(String value) {
		m_strbtn1_link = value;
	}
	public String getbtn1_link() {
		return m_strbtn1_link;
	}

	
	public void setbtn1_icon(String value) {
		m_strbtn1_icon = value;
	}
	public String getbtn1_icon() {
		return m_strbtn1_icon;
	}

	
	public void setbtn2_icon(String value) {
		m_strbtn2_icon = value;
	}
	public String getbtn2_icon() {
		return m_strbtn2_icon;
	}
	
	
	public void setbtn1_useyn(String value) {
		m_strbtn1_useyn = value;
	}
	public String getbtn1_useyn() {
		return m_strbtn1_useyn;
	}


	public void setbtn2_useyn(String value) {
		m_strbtn2_useyn = value;
	}
	
	public String getbtn2_useyn() {
		return m_strbtn2_useyn;
	}


	public void setlating_date(String value) {
		m_strlating_date = value;
	}
	public String getlating_date() {
		return m_strlating_date;
	}

}
