/*
 * A stand-in for the app's song API server (the server Net talks to), because the real server
 * cannot be had here. It answers the API that the app's net/protocol classes describe, from the
 * catalogue beside it (catalogue.json), keeps its devices, app users, purchases and settings in
 * memory while it runs, and serves the images and song files its replies point at.
 *
 * Wire: POST <base><api name> with the form field parm_string holding the request's JSON; the
 * reply is JSON whose code is "200" on success, "201" for no data, "400" for a missing or unknown
 * value (an unknown device among them) and "401" for a User-Agent not in the app's form
 * <appname>:<appver>/<model>/Android:<osver>.
 */
package com.melreto.song.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongApiServer
{
	private static final String CODE_OK = "200";
	private static final String CODE_NO_DATA = "201";
	private static final String CODE_BAD_VALUE = "400";
	private static final String CODE_BAD_USER_AGENT = "401";
	// The app's value for a parameter its caller never set.
	private static final String NOT_ALLOCATED = "NOT_ALLOCATED";
	private static final String FORM_FIELD = "parm_string";
	private static final Pattern USER_AGENT = Pattern.compile("[^:/]+:[^/]+/.+/Android:.+");
	// Song.isDownloadComplete wants more than 2048 KB cached.
	private static final int MEDIA_BYTES = 2100 * 1024;
	private static final int IMAGE_SIZE = 64;

	private HttpServer m_Server;
	private ExecutorService m_Executor;
	private String m_strBaseUrl;
	private JSONObject m_Catalogue;
	private Map<String, Device> m_mapDevice = new HashMap<String, Device>();
	private Map<String, Device> m_mapAppUser = new HashMap<String, Device>();
	private int m_nDeviceCount = 0;
	private int m_nAppUserCount = 0;

	private static class Device
	{
		String strId;
		String strAppUid = "";
		String strLang = "";
		String strPushRecv = "Y";
		Set<String> setPurchased = new HashSet<String>();
		Map<String, Integer> mapInvited = new HashMap<String, Integer>();
	}

	private static class Refusal extends Exception
	{
		final String strCode;

		Refusal(String strCode, String strMsg)
		{
			super(strMsg);
			this.strCode = strCode;
		}
	}

	public static SongApiServer start(int nPort) throws IOException
	{
		SongApiServer server = new SongApiServer();
		server.open(nPort);
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		SongApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Song API stand-in at " + server.getBaseUrl()
				+ " (run the app with -Dsong.server.url=" + server.getBaseUrl() + ")");
	}

	public String getBaseUrl()
	{
		return m_strBaseUrl;
	}

	/**
	 * For tests only: the newest app version that app_start announces, and its update type (N or C).
	 */
	public synchronized void setNewestAppVersion(String strVer, String strUpdateType) throws JSONException
	{
		m_Catalogue.getJSONObject("app_ver").put("newest", strVer).put("update_type", strUpdateType);
	}

	public void stop()
	{
		m_Server.stop(0);
		m_Executor.shutdownNow();
	}

	private void open(int nPort) throws IOException
	{
		try (InputStream in = SongApiServer.class.getResourceAsStream("catalogue.json"))
		{
			m_Catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (JSONException e)
		{
			throw new IOException("bad catalogue.json", e);
		}

		InetAddress address = InetAddress.getByName("127.0.0.1");
		m_Server = HttpServer.create(new InetSocketAddress(address, nPort), 0);
		m_strBaseUrl = "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/";
		m_Executor = Executors.newCachedThreadPool();
		m_Server.setExecutor(m_Executor);
		m_Server.createContext("/", this::handle);
		m_Server.start();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String strPath = exchange.getRequestURI().getPath().substring(1);
			if ("POST".equals(exchange.getRequestMethod()))
			{
				String strReply = answer(strPath, exchange);
				if (strReply == null)
				{
					send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "no such API".getBytes(StandardCharsets.UTF_8));
				}
				else
				{
					send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", strReply.getBytes(StandardCharsets.UTF_8));
				}
			}
			else if ("GET".equals(exchange.getRequestMethod()))
			{
				serveFile(strPath, exchange);
			}
			else
			{
				send(exchange, HttpURLConnection.HTTP_BAD_METHOD, "text/plain", new byte[0]);
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int nStatus, String strType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", strType);
		exchange.sendResponseHeaders(nStatus, body.length == 0 ? -1 : body.length);
		if (body.length != 0)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
	}

	//------------------------------------------------------------------ API

	/**
	 * The reply's JSON for one API call, or null for an API that does not exist.
	 */
	private String answer(String strApi, HttpExchange exchange) throws IOException
	{
		String strForm = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try
		{
			String strAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			if (strAgent == null || !USER_AGENT.matcher(strAgent).matches())
			{
				throw new Refusal(CODE_BAD_USER_AGENT, "invalid User-Agent");
			}
			JSONObject req = readRequest(strForm);
			JSONObject reply;
			synchronized (this)
			{
				reply = call(strApi, req);
			}
			if (reply == null)
			{
				return null;
			}
			if (!reply.has("code"))
			{
				reply.put("code", CODE_OK);
			}
			if (!reply.has("message"))
			{
				reply.put("message", "OK");
			}
			return reply.toString();
		}
		catch (Refusal r)
		{
			return "{\"code\":\"" + r.strCode + "\",\"message\":" + JSONObject.quote(r.getMessage()) + "}";
		}
		catch (JSONException e)
		{
			return "{\"code\":\"" + CODE_BAD_VALUE + "\",\"message\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
		}
	}

	private static JSONObject readRequest(String strForm) throws Refusal, JSONException
	{
		for (String strPair : strForm.split("&"))
		{
			int nEq = strPair.indexOf('=');
			if (nEq > 0 && FORM_FIELD.equals(strPair.substring(0, nEq)))
			{
				return new JSONObject(URLDecoder.decode(strPair.substring(nEq + 1), StandardCharsets.UTF_8));
			}
		}
		throw new Refusal(CODE_BAD_VALUE, "missing parameter: " + FORM_FIELD);
	}

	private JSONObject call(String strApi, JSONObject req) throws Refusal, JSONException
	{
		switch (strApi)
		{
		case "init_app":
			return initApp(req);
		case "app_start":
			return appStart(req);
		case "product_list":
			return productList(req);
		case "song_list":
			return songList(req);
		case "download_url":
			return downloadUrl(req);
		case "iap_auth":
			return iapAuth(req);
		case "inapp_campaign":
			return inAppCampaign(req);
		case "invite_friend":
			return inviteFriend(req);
		case "set_language":
			return setLanguage(req);
		case "set_push_recv":
			return setPushRecv(req);
		default:
			return null;
		}
	}

	private JSONObject initApp(JSONObject req) throws Refusal, JSONException
	{
		need(req, "uuid");
		Device device = new Device();
		device.strId = String.format("D%06d", ++m_nDeviceCount);
		m_mapDevice.put(device.strId, device);
		return new JSONObject().put("device_id", device.strId);
	}

	private JSONObject appStart(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		JSONObject campaign = m_Catalogue.getJSONObject("campaign");
		return new JSONObject()
				.put("server_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				.put("app_u_id", appUser(device))
				.put("app_ver", m_Catalogue.getJSONObject("app_ver"))
				.put("notice_text", m_Catalogue.getString("notice_text"))
				.put("iac_id", campaign.getString("iac_id"));
	}

	private JSONObject productList(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		JSONArray arProducts = m_Catalogue.getJSONArray("products");
		JSONArray arReply = new JSONArray();
		for (int i = 0; i < arProducts.length(); ++i)
		{
			JSONObject product = arProducts.getJSONObject(i);
			String strProdId = product.getString("prod_id");
			JSONObject vo = new JSONObject();
			for (String strKey : new String[] { "prod_id", "prod_type", "name", "iap_prod_id", "service_state",
					"invite_method", "app_url_scheme", "app_store_url", "sell_type" })
			{
				vo.put(strKey, product.getString(strKey));
			}
			vo.put("img_url", m_strBaseUrl + "img/prod/" + strProdId + ".png");
			vo.put("free_count", freeCount(device, product));
			vo.put("preview_url", product.getJSONArray("songs").length() == 0 ? ""
					: m_strBaseUrl + "media/preview_" + strProdId + ".wav");
			arReply.put(vo);
		}
		return new JSONObject().put("product_list", arReply);
	}

	/**
	 * "invited:needed", the invited count being the catalogue's plus the friends this device's
	 * invite links brought.
	 */
	private static String freeCount(Device device, JSONObject product) throws JSONException
	{
		String strFreeCount = product.getString("free_count");
		int nDiv = strFreeCount.indexOf(':');
		if (nDiv == -1)
		{
			return strFreeCount;
		}
		Integer nInvited = device.mapInvited.get(product.getString("prod_id"));
		int nCount = Integer.parseInt(strFreeCount.substring(0, nDiv)) + (nInvited == null ? 0 : nInvited);
		return nCount + strFreeCount.substring(nDiv);
	}

	private JSONObject songList(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		JSONObject product = product(need(req, "prod_id"));
		if (!isEntitled(device, product))
		{
			throw new Refusal(CODE_BAD_VALUE, "product not purchased: " + product.getString("prod_id"));
		}
		JSONArray arSongs = songs(product);
		if (arSongs.length() == 0)
		{
			return new JSONObject().put("code", CODE_NO_DATA).put("message", "no songs").put("song_list", arSongs);
		}
		return new JSONObject().put("song_list", arSongs);
	}

	private JSONObject downloadUrl(JSONObject req) throws Refusal, JSONException
	{
		Device device = m_mapAppUser.get(need(req, "app_u_id"));
		if (device == null)
		{
			throw new Refusal(CODE_BAD_VALUE, "unknown app user: " + req.getString("app_u_id"));
		}
		JSONArray arFcIds = req.optJSONArray("fc_id");
		if (arFcIds == null || arFcIds.length() == 0)
		{
			throw new Refusal(CODE_BAD_VALUE, "missing parameter: fc_id");
		}
		JSONArray arReply = new JSONArray();
		for (int i = 0; i < arFcIds.length(); ++i)
		{
			String strFcId = arFcIds.getString(i);
			if (!canDownload(device, strFcId))
			{
				throw new Refusal(CODE_BAD_VALUE, "song not available: " + strFcId);
			}
			arReply.put(new JSONObject()
					.put("download_url", m_strBaseUrl + "media/" + strFcId + ".wav")
					.put("loading_img_url", m_strBaseUrl + "img/loading/" + strFcId + "_loading.png"));
		}
		return new JSONObject().put("contents", arReply);
	}

	/**
	 * Each purchase needs its order id (tx_id) and a paid product's iap_prod_id; one accepted
	 * purchase answers auth_result "0", several answer "[0,0]", a refused one counts 1.
	 */
	private JSONObject iapAuth(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		JSONArray arPurchases = req.optJSONArray("purchase");
		if (arPurchases == null || arPurchases.length() == 0)
		{
			throw new Refusal(CODE_BAD_VALUE, "missing parameter: purchase");
		}
		JSONArray arSongs = new JSONArray();
		StringBuilder results = new StringBuilder();
		for (int i = 0; i < arPurchases.length(); ++i)
		{
			JSONObject purchase = arPurchases.getJSONObject(i);
			need(purchase, "tx_id");
			JSONObject product = productByIapId(need(purchase, "iap_prod_id"));
			if (product != null)
			{
				device.setPurchased.add(product.getString("prod_id"));
				JSONArray arProductSongs = songs(product);
				for (int j = 0; j < arProductSongs.length(); ++j)
				{
					arSongs.put(arProductSongs.get(j));
				}
			}
			results.append(i == 0 ? "" : ",").append(product != null ? "0" : "1");
		}
		return new JSONObject()
				.put("app_u_id", appUser(device))
				.put("auth_result", arPurchases.length() == 1 ? results.toString() : "[" + results + "]")
				.put("song_list", arSongs);
	}

	private JSONObject inAppCampaign(JSONObject req) throws Refusal, JSONException
	{
		device(req);
		JSONObject campaign = m_Catalogue.getJSONObject("campaign");
		String strIacId = need(req, "iac_id");
		if (!strIacId.equals(campaign.getString("iac_id")))
		{
			throw new Refusal(CODE_BAD_VALUE, "unknown campaign: " + strIacId);
		}
		JSONObject reply = new JSONObject(campaign.toString());
		reply.remove("iac_id");
		return reply;
	}

	/**
	 * The link brings a friend to this server (see serveInvite); the texts come from the
	 * catalogue per target type, with {name} the product's name and {link} the link.
	 */
	private JSONObject inviteFriend(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		JSONObject invite = m_Catalogue.getJSONObject("invite");
		String strType = need(req, "target_type");
		JSONObject texts = invite.optJSONObject(strType);
		if (texts == null)
		{
			throw new Refusal(CODE_BAD_VALUE, "unknown target_type: " + strType);
		}
		String strProdId = req.optString("prod_id", "");
		String strName = invite.getString("default_name");
		String strLink = m_strBaseUrl + "invite/" + device.strId;
		if (!strProdId.isEmpty() && !NOT_ALLOCATED.equals(strProdId))
		{
			strName = product(strProdId).getString("name");
			strLink += "/" + strProdId;
		}
		return new JSONObject()
				.put("link_url", strLink)
				.put("subject", fill(texts.getString("subject"), strName, strLink))
				.put("send_message", fill(texts.getString("send_message"), strName, strLink))
				.put("message", fill(texts.getString("message"), strName, strLink));
	}

	private static String fill(String strText, String strName, String strLink)
	{
		return strText.replace("{name}", strName).replace("{link}", strLink);
	}

	private JSONObject setLanguage(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		device.strLang = need(req, "lang");
		return new JSONObject();
	}

	private JSONObject setPushRecv(JSONObject req) throws Refusal, JSONException
	{
		Device device = device(req);
		String strRecv = need(req, "recv_yn");
		if (!strRecv.equals("Y") && !strRecv.equals("N"))
		{
			throw new Refusal(CODE_BAD_VALUE, "recv_yn must be Y or N");
		}
		device.strPushRecv = strRecv;
		return new JSONObject();
	}

	//------------------------------------------------------------------ state and catalogue

	/**
	 * The value of a parameter; absent, empty or NOT_ALLOCATED counts as missing.
	 */
	private static String need(JSONObject req, String strKey) throws Refusal
	{
		String strValue = req.optString(strKey, "");
		if (strValue.isEmpty() || NOT_ALLOCATED.equals(strValue))
		{
			throw new Refusal(CODE_BAD_VALUE, "missing parameter: " + strKey);
		}
		return strValue;
	}

	private Device device(JSONObject req) throws Refusal
	{
		String strId = need(req, "device_id");
		Device device = m_mapDevice.get(strId);
		if (device == null)
		{
			throw new Refusal(CODE_BAD_VALUE, "unknown device: " + strId);
		}
		return device;
	}

	private String appUser(Device device)
	{
		if (device.strAppUid.isEmpty())
		{
			device.strAppUid = String.format("U%06d", ++m_nAppUserCount);
			m_mapAppUser.put(device.strAppUid, device);
		}
		return device.strAppUid;
	}

	private JSONObject product(String strProdId) throws Refusal, JSONException
	{
		JSONObject product = findProduct(strProdId);
		if (product == null)
		{
			throw new Refusal(CODE_BAD_VALUE, "unknown product: " + strProdId);
		}
		return product;
	}

	private JSONObject findProduct(String strProdId) throws JSONException
	{
		JSONArray arProducts = m_Catalogue.getJSONArray("products");
		for (int i = 0; i < arProducts.length(); ++i)
		{
			if (arProducts.getJSONObject(i).getString("prod_id").equals(strProdId))
			{
				return arProducts.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The paid product sold under this store id, or null.
	 */
	private JSONObject productByIapId(String strIapProdId) throws JSONException
	{
		JSONArray arProducts = m_Catalogue.getJSONArray("products");
		for (int i = 0; i < arProducts.length(); ++i)
		{
			JSONObject product = arProducts.getJSONObject(i);
			if (product.getString("sell_type").equals("N0") && product.getString("iap_prod_id").equals(strIapProdId))
			{
				return product;
			}
		}
		return null;
	}

	/**
	 * Paid products (sell type N0) only after the device bought them; the others are free, free
	 * for a while or free after invites, which the app itself decides.
	 */
	private static boolean isEntitled(Device device, JSONObject product) throws JSONException
	{
		return !product.getString("sell_type").equals("N0") || device.setPurchased.contains(product.getString("prod_id"));
	}

	private boolean canDownload(Device device, String strFcId) throws JSONException
	{
		JSONArray arProducts = m_Catalogue.getJSONArray("products");
		for (int i = 0; i < arProducts.length(); ++i)
		{
			JSONObject product = arProducts.getJSONObject(i);
			if (hasSong(product, strFcId) && isEntitled(device, product))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean hasSong(JSONObject product, String strFcId) throws JSONException
	{
		JSONArray arSongs = product.getJSONArray("songs");
		for (int i = 0; i < arSongs.length(); ++i)
		{
			if (arSongs.getJSONObject(i).getString("fc_id").equals(strFcId))
			{
				return true;
			}
		}
		return false;
	}

	private JSONArray songs(JSONObject product) throws JSONException
	{
		JSONArray arSongs = product.getJSONArray("songs");
		JSONArray arReply = new JSONArray();
		for (int i = 0; i < arSongs.length(); ++i)
		{
			JSONObject song = arSongs.getJSONObject(i);
			String strFcId = song.getString("fc_id");
			arReply.put(new JSONObject()
					.put("fc_id", strFcId)
					.put("fc_name", song.getString("fc_name"))
					.put("img_url", m_strBaseUrl + "img/song/" + strFcId + ".png?ver=1"));
		}
		return arReply;
	}

	private boolean isKnownSong(String strFcId) throws JSONException
	{
		JSONArray arProducts = m_Catalogue.getJSONArray("products");
		for (int i = 0; i < arProducts.length(); ++i)
		{
			if (hasSong(arProducts.getJSONObject(i), strFcId))
			{
				return true;
			}
		}
		return false;
	}

	//------------------------------------------------------------------ files

	/**
	 * img/prod/<prod>.png and its <prod>_gray.png twin, img/song/<fc>.png (thumbnails, asked with
	 * a query), img/loading/<fc>_loading.png (preview images), media/<fc>.wav (songs),
	 * media/preview_<prod>.wav (product previews) and invite/<device>[/<prod>] (invite links).
	 */
	private void serveFile(String strPath, HttpExchange exchange) throws IOException
	{
		String[] arPart = strPath.split("/");
		try
		{
			if (arPart.length == 3 && arPart[0].equals("img"))
			{
				String strName = arPart[2];
				if (arPart[1].equals("prod") && strName.endsWith("_gray.png") && isKnownProduct(strip(strName, "_gray.png")))
				{
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", makePng(0x9a9a9a));
					return;
				}
				if (arPart[1].equals("prod") && strName.endsWith(".png") && isKnownProduct(strip(strName, ".png")))
				{
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", makePng(colourOf(strName)));
					return;
				}
				if (arPart[1].equals("song") && strName.endsWith(".png") && isKnownSong(strip(strName, ".png")))
				{
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", makePng(colourOf(strName)));
					return;
				}
				if (arPart[1].equals("loading") && strName.endsWith("_loading.png") && isKnownSong(strip(strName, "_loading.png")))
				{
					send(exchange, HttpURLConnection.HTTP_OK, "image/png", makePng(colourOf(strName)));
					return;
				}
			}
			if (arPart.length == 2 && arPart[0].equals("media") && arPart[1].endsWith(".wav"))
			{
				String strName = strip(arPart[1], ".wav");
				if (isKnownSong(strName) || (strName.startsWith("preview_") && isKnownProduct(strName.substring("preview_".length()))))
				{
					sendSilence(exchange);
					return;
				}
			}
			if ((arPart.length == 2 || arPart.length == 3) && arPart[0].equals("invite") && serveInvite(arPart, exchange))
			{
				return;
			}
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A friend opening an invite link counts toward the inviting device's free count of that
	 * product.
	 */
	private boolean serveInvite(String[] arPart, HttpExchange exchange) throws IOException, JSONException
	{
		String strName;
		synchronized (this)
		{
			Device device = m_mapDevice.get(arPart[1]);
			if (device == null)
			{
				return false;
			}
			strName = m_Catalogue.getJSONObject("invite").getString("default_name");
			if (arPart.length == 3)
			{
				if (!isKnownProduct(arPart[2]))
				{
					return false;
				}
				Integer nInvited = device.mapInvited.get(arPart[2]);
				device.mapInvited.put(arPart[2], nInvited == null ? 1 : nInvited + 1);
				strName = findProduct(arPart[2]).getString("name");
			}
		}
		String strHtml = "<html><body><p>You are invited to sing " + strName + ".</p></body></html>";
		send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", strHtml.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	private boolean isKnownProduct(String strProdId) throws JSONException
	{
		return findProduct(strProdId) != null;
	}

	private static String strip(String strName, String strEnd)
	{
		return strName.substring(0, strName.length() - strEnd.length());
	}

	private static int colourOf(String strName)
	{
		return (strName.hashCode() & 0x7f7f7f) | 0x404040;
	}

	/**
	 * A square PNG of one colour (8-bit RGB, no filtering).
	 */
	private static byte[] makePng(int nRgb) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < IMAGE_SIZE; ++y)
		{
			raw.write(0);
			for (int x = 0; x < IMAGE_SIZE; ++x)
			{
				raw.write(nRgb >> 16);
				raw.write(nRgb >> 8);
				raw.write(nRgb);
			}
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed))
		{
			deflater.write(raw.toByteArray());
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		writeChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(IMAGE_SIZE).putInt(IMAGE_SIZE)
				.put((byte)8).put((byte)2).put((byte)0).put((byte)0).put((byte)0).array());
		writeChunk(png, "IDAT", packed.toByteArray());
		writeChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void writeChunk(ByteArrayOutputStream png, String strType, byte[] data) throws IOException
	{
		byte[] type = strType.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(type);
		crc.update(data);
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		out.write(type);
		out.write(data);
		out.writeInt((int)crc.getValue());
	}

	/**
	 * MEDIA_BYTES of WAV: a 44-byte header (PCM, mono, 16 bit, 22050 Hz), then silence.
	 */
	private static void sendSilence(HttpExchange exchange) throws IOException
	{
		int nData = MEDIA_BYTES - 44;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(MEDIA_BYTES - 8)
				.put("WAVE".getBytes(StandardCharsets.US_ASCII))
				.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
				.putShort((short)1).putShort((short)1).putInt(22050).putInt(22050 * 2)
				.putShort((short)2).putShort((short)16)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(nData);

		exchange.getResponseHeaders().set("Content-Type", "audio/wav");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, MEDIA_BYTES);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(header.array());
			byte[] silence = new byte[64 * 1024];
			for (int nLeft = nData; nLeft > 0; nLeft -= silence.length)
			{
				out.write(silence, 0, Math.min(nLeft, silence.length));
			}
		}
	}
}
