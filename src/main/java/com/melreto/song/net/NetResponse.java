/*
 * Turns server status code strings into Korean descriptions. Only "200" passes isOk, so "201"
 * (success, no data) does not. A null code or an unlisted code gets the fallback text.
 */
package com.melreto.song.net;

public class NetResponse
{
	
	public static boolean isOk(String statusCode) { return "200".equals(statusCode); }
	
	public static String resolve(String statusCode)
	{
		if ("200".equals(statusCode)) return "요청 처리 성공 ";
		if ("201".equals(statusCode)) return "요청 처리 성공 했으나 데이터 없음 ";
		if ("202".equals(statusCode)) return "같은 데이터가 이미 존재 함 ";
		if ("400".equals(statusCode)) return "유효 범위내의 값이 아니거나 필수 입력 항목 누락 시 발생 ";
		if ("401".equals(statusCode)) return "유효하지 않은 HTTP Header (User-Agent) ";
		if ("500".equals(statusCode)) return "DB 장애, 네트워크 오류 등 시스템 에러 ";
		if ("503".equals(statusCode)) return "시스템 점검 등으로 인해 서비스가 불가능한 상태 ";
		if ("900".equals(statusCode)) return "정의되지 않은 에러 ";
		
		return "알 수 없는 응답 코드";
	}
}
