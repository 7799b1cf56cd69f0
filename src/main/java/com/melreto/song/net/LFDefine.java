package com.melreto.song.net;

public class LFDefine
{
//	파일 공유 방법
//	카카오톡	1
//	페이스북	2
//	구글플러스	3
//	SMS	4
//	트위터	5
//	E.mail	6
	
	public static final String INVITE_TYPE_KAKAO			= "SN01";
	public static final String INVITE_TYPE_FACEBOOK 		= "SN02";
	public static final String INVITE_TYPE_GOOGLE_PLUS 		= "SN03";
	public static final String INVITE_TYPE_SMS 				= "SN04";
	public static final String INVITE_TYPE_TWITTER 			= "SN05";
	public static final String INVITE_TYPE_EMAIL 			= "SN06";
}
