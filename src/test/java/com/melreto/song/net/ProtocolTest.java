/*
 * Checks both directions of the wire format without a server. ProtocolBuilder turns a protocol
 * object into NetData, an API name plus a JSON body keyed by @Param names. ProtocolParser fills a
 * result class from a JSON reply keyed by @Result names. Builder tests fix how unset, null and
 * list fields are sent. Parser tests fix how missing keys, missing lists and a null reply come
 * back: PARSE_ERROR, an empty list, or NOT_ALLOCATED.
 */
package com.melreto.song.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melreto.song.net.protocol.ProtocolDownloadUrl;
import com.melreto.song.net.protocol.ProtocolIapAuth;
import com.melreto.song.net.protocol.ProtocolInitResult;
import com.melreto.song.net.protocol.ProtocolSongList;
import com.melreto.song.net.protocol.ProtocolSongListResult;
import com.melreto.song.net.protocol.ProtocolStartResult;
import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.net.protocol.vo.IabVo;
import com.melreto.song.util.JSON;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProtocolBuilder and ProtocolParser: the wire names of @Name, @Param and @Result, and the
 * NOT_ALLOCATED / PARSE_ERROR rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest
{
	//------------------------------------------------------------------ ProtocolBuilder

	@Test
	public void buildUsesApiNameAndParamNames() throws Exception
	{
		// Java field names such as deviceId go out under their @Param names such as device_id.
		ProtocolSongList songList = new ProtocolSongList();
		songList.deviceId = "D1";
		songList.prodId = "P1";

		NetData data = ProtocolBuilder.build(songList);
		JSONObject json = new JSONObject(data.getData());

		// The API name comes from the class's @Name, not from the class name.
		assertEquals("song_list", data.getApiName());
		assertEquals("D1", json.getString("device_id"));
		assertEquals("P1", json.getString("prod_id"));
	}

	@Test
	public void buildSendsUnsetParamAsNotAllocated() throws Exception
	{
		NetData data = ProtocolBuilder.build(new ProtocolSongList());

		// A fresh object leaves locale unset, and an unset field is sent as NOT_ALLOCATED, not
		// left out.
		assertEquals(Protocol.NOT_ALLOCATED, new JSONObject(data.getData()).getString("locale"));
	}

	@Test
	public void buildSendsStringListAsArrayOfStrings() throws Exception
	{
		ProtocolDownloadUrl downloadUrl = new ProtocolDownloadUrl();
		// One string in the list gives a JSON array of exactly one string.
		downloadUrl.arFcId.add("S1");

		JSONArray arr = new JSONObject(ProtocolBuilder.build(downloadUrl).getData()).getJSONArray("fc_id");

		assertEquals(1, arr.length());
		assertEquals("S1", arr.getString(0));
	}

	@Test
	public void buildSendsVoListAsArrayOfObjectsWithParamNames() throws Exception
	{
		ProtocolIapAuth auth = new ProtocolIapAuth();
		IabVo vo = new IabVo();
		vo.iapProdId = "sku1";
		vo.txId = "order1";
		auth.arIap.add(vo);

		JSONObject json = new JSONObject(ProtocolBuilder.build(auth).getData());
		JSONObject purchase = json.getJSONArray("purchase").getJSONObject(0);

		assertEquals("sku1", purchase.getString("iap_prod_id"));
		assertEquals("order1", purchase.getString("tx_id"));
		// receipt_data was never filled, yet it is sent as an empty array rather than
		// NOT_ALLOCATED.
		assertEquals(0, json.getJSONArray("receipt_data").length());
	}

	@Test
	public void buildLeavesOutANullParam() throws Exception
	{
		ProtocolSongList songList = new ProtocolSongList();
		// An explicit null differs from an unset field: the key is dropped, while the untouched
		// locale is still sent as NOT_ALLOCATED.
		songList.deviceId = null;

		JSONObject json = new JSONObject(ProtocolBuilder.build(songList).getData());

		assertFalse(json.has("device_id"));
		assertEquals(Protocol.NOT_ALLOCATED, json.getString("locale"));
	}

	//------------------------------------------------------------------ ProtocolParser

	@Test
	public void parseReadsResultNamesIntoVoList() throws Exception
	{
		// A reply holding one song, with a query string in img_url that must come through
		// unchanged.
		NetData recv = recv("{\"code\":\"200\",\"message\":\"OK\",\"song_list\":"
				+ "[{\"fc_id\":\"S1\",\"fc_name\":\"Song\",\"img_url\":\"http://h/s.png?v=1\"}]}");

		ProtocolSongListResult r = ProtocolParser.parseAs(recv, ProtocolSongListResult.class);

		assertEquals("200", r.code);
		assertEquals(1, r.songs.size());
		assertEquals("S1", r.songs.get(0).fcId);
		assertEquals("Song", r.songs.get(0).fcName);
		assertEquals("http://h/s.png?v=1", r.songs.get(0).imgUrl);
	}

	@Test
	public void parseReadsObjectResult() throws Exception
	{
		NetData recv = recv("{\"code\":\"200\",\"app_ver\":{\"newest\":\"1.0.1\",\"store_url\":\"market://x\",\"update_type\":\"C\"}}");

		ProtocolStartResult r = ProtocolParser.parseAs(recv, ProtocolStartResult.class);

		// The object under app_ver fills a nested value, mapping newest to newestVer and store_url
		// to storeUrl.
		assertEquals("1.0.1", r.appVer.newestVer);
		assertEquals("market://x", r.appVer.storeUrl);
		assertEquals("C", r.appVer.updateType);
	}

	@Test
	public void parseGivesParseErrorForMissingKey() throws Exception
	{
		ProtocolInitResult r = ProtocolParser.parseAs(recv("{\"code\":\"200\"}"), ProtocolInitResult.class);

		// The code key is present but device_id is not, so only deviceId reads PARSE_ERROR.
		assertEquals(JSON.PARSE_ERROR, r.deviceId);
	}

	@Test
	public void parseOfNoReplyLeavesNotAllocated()
	{
		// With no reply at all nothing is parsed, and every field, code included, stays
		// NOT_ALLOCATED.
		ProtocolInitResult r = ProtocolParser.parseAs(null, ProtocolInitResult.class);

		assertEquals(Protocol.NOT_ALLOCATED, r.code);
		assertEquals(Protocol.NOT_ALLOCATED, r.deviceId);
	}

	@Test
	public void parseOfMissingListGivesEmptyList() throws Exception
	{
		// A reply without song_list, such as this 400, gives an empty list, never null.
		ProtocolSongListResult r = ProtocolParser.parseAs(recv("{\"code\":\"400\"}"), ProtocolSongListResult.class);

		assertTrue(r.songs.isEmpty());
	}

	@Test
	public void unparsableReplyHasNoObject()
	{
		// Text that is not JSON yields no object for any key.
		assertNull(new JSON("<html>").getObj("app_ver"));
	}

	private static NetData recv(String strJson) throws Exception
	{
		// Wraps a JSON reply under an empty API name, which the parser does not need.
		return new NetData("", new JSONObject(strJson));
	}
}
