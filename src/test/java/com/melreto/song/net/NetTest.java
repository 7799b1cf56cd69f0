/*
 * Posts requests with Net to the song API test server started for each test, then parses the
 * replies with ProtocolParser. post() builds the request body with ProtocolBuilder and hands it to
 * Net.post with a completion listener. It then pumps the main looper until the reply arrives on
 * the main thread. The tests check that init returns a real device id, that an unknown device gets
 * 400, and that a user agent not in the app's form gets 401.
 */
package com.melreto.song.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melreto.song.net.protocol.ProtocolInit;
import com.melreto.song.net.protocol.ProtocolInitResult;
import com.melreto.song.net.protocol.ProtocolStart;
import com.melreto.song.net.protocol.ProtocolStartResult;
import com.melreto.song.net.protocol.base.Protocol;
import com.melreto.song.host.AppHost;
import com.melreto.song.stub.server.SongApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Net.post against the song API stand-in server, started in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest
{
	private SongApiServer m_Server;

	@Before
	public void setUp() throws Exception
	{
		// A fresh server for each test, stopped in tearDown.
		m_Server = AppHost.startServer();
	}

	@After
	public void tearDown()
	{
		// The property is cleared so it does not carry over into later tests.
		System.clearProperty("song.server.url");
		m_Server.stop();
	}

	@Test
	public void initAppGivesDeviceId() throws Exception
	{
		ProtocolInit init = new ProtocolInit();
		init.uuid = "0123456789abcdef";
		init.locale = "en_US";

		ProtocolInitResult r = ProtocolParser.parseAs(post(appNet(), init), ProtocolInitResult.class);

		assertTrue(NetResponse.isOk(r.code));
		assertFalse(r.deviceId.isEmpty());
		// The server allocates a real id, not the empty default or NOT_ALLOCATED.
		assertNotEquals(Protocol.NOT_ALLOCATED, r.deviceId);
	}

	@Test
	public void unknownDeviceIsRefused() throws Exception
	{
		ProtocolStart start = new ProtocolStart();
		start.deviceId = "NO-SUCH-DEVICE";
		start.pushAddr = "";

		ProtocolStartResult r = ProtocolParser.parseAs(post(appNet(), start), ProtocolStartResult.class);

		// An id the server never gave out is refused with code 400.
		assertEquals("400", r.code);
		assertFalse(NetResponse.isOk(r.code));
	}

	@Test
	public void userAgentNotInAppFormIsRefused() throws Exception
	{
		ProtocolInit init = new ProtocolInit();
		init.uuid = "0123456789abcdef";

		// Four empty strings give a user agent not in the app's form, which the server answers
		// with 401.
		ProtocolInitResult r = ProtocolParser.parseAs(post(new Net("", "", "", ""), init), ProtocolInitResult.class);

		assertEquals("401", r.code);
	}

	private static Net appNet()
	{
		// Name, version, device and OS level in the form the server accepts.
		return new Net("Songs", "1.0.0", "robolectric", "15");
	}

	/**
	 * Posts, then runs the main looper while AsyncTask's thread talks to the server, until the
	 * reply has come back (at most about 5 s).
	 */
	private static NetData post(Net net, Protocol protocol) throws InterruptedException
	{
		// One-slot arrays, because the anonymous listener can change only the contents of captured
		// effectively final variables.
		final NetData[] recv = new NetData[1];
		final boolean[] bDone = new boolean[1];
		net.post(new NetProcess(), new Net.OnComleteListener()
		{
			@Override
			public void onComplete(NetData result)
			{
				recv[0] = result;
				bDone[0] = true;
			}
		}, ProtocolBuilder.build(protocol));

		// At most 500 rounds of 10 ms: idling runs the callback posted to the main looper, and the
		// sleep gives the background thread time to reach the server.
		for (int i = 0; i < 500 && !bDone[0]; ++i)
		{
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no reply", bDone[0]);
		return recv[0];
	}
}
