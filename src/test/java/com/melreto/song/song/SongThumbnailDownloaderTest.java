/*
 * Checks thumbnail downloads against a local HTTP server on a loopback port. Each test sets
 * Constant.g_nDownloadCnt to the number of downloads it starts through downloadImageThread_new,
 * then polls that counter, which is expected to reach -1 once the last download has ended. The
 * server holds /slow.png on a latch until the test releases it, which fixes the order in which
 * downloads finish, and it answers /short.png with a length header larger than its body. tearDown
 * opens the latch before stopping the server, so no handler thread is left blocked.
 */
package com.melreto.song.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melreto.song.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Thumbnail downloads and the global count that a song list gatherer waits on (-1: all done).
 */
@RunWith(RobolectricTestRunner.class)
public class SongThumbnailDownloaderTest
{
	/**
	 * Body of every answer; its 3 bytes are the announced length for every path except /short.png.
	 */
	private static final byte[] IMAGE = {1, 2, 3};

	/**
	 * A count of one: the /slow.png handler waits here until the test or tearDown counts it down.
	 */
	private final CountDownLatch m_SlowAnswers = new CountDownLatch(1);
	private final SongThumbnailDownloader m_Downloader = new SongThumbnailDownloader();
	private HttpServer m_Server;
	private String m_strDir;

	@Before
	public void setUp() throws Exception
	{
		m_strDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		// Port 0 lets the system pick a free port, which download reads back from getAddress; a
		// backlog of 0 takes the system default.
		m_Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A pooled executor lets fast.png be answered while the slow handler is blocked, since the
		// default executor serves on a single thread.
		m_Server.setExecutor(Executors.newCachedThreadPool());
		m_Server.createContext("/", exchange ->
		{
			String strPath = exchange.getRequestURI().getPath();
			try
			{
				if(strPath.equals("/slow.png"))
				{
					m_SlowAnswers.await();
				}
				// The short answer promises more bytes than it sends.
				exchange.sendResponseHeaders(200, strPath.equals("/short.png") ? 10 : IMAGE.length);
				exchange.getResponseBody().write(IMAGE);
			}
			catch(InterruptedException e)
			{
				// Keeps the interrupt flag; the exchange is still closed below, with no answer
				// sent.
				Thread.currentThread().interrupt();
			}
			exchange.close();
		});
		m_Server.start();
	}

	@After
	public void tearDown()
	{
		// Released here too, for a test that never counts it down, so the slow handler returns.
		m_SlowAnswers.countDown();
		m_Server.stop(0);
	}

	@Test
	public void theCountIsDoneOnlyWhenTheLastThumbnailIs() throws Exception
	{
		// Two downloads pending: one finished download should leave 1, and the last should leave
		// -1 rather than 0.
		Constant.g_nDownloadCnt = 2;
		download("slow.png");
		download("fast.png");

		// Only fast.png can finish at this point, because slow.png is held on the latch.
		assertTrue(waitFor(() -> Constant.g_nDownloadCnt != 2));
		assertEquals(1, Constant.g_nDownloadCnt);
		m_SlowAnswers.countDown();
		assertTrue(waitFor(() -> Constant.g_nDownloadCnt == -1));
		assertTrue(new File(m_strDir, "slow.png").isFile());
	}

	@Test
	public void aBrokenDownloadLeavesNoFileSoItIsFetchedAgain() throws Exception
	{
		Constant.g_nDownloadCnt = 1;
		download("short.png");

		// A body 3 bytes short of the announced 10 still ends the count, but it must leave no
		// file, so a later run finds none and downloads it again.
		assertTrue(waitFor(() -> Constant.g_nDownloadCnt == -1));
		assertFalse(new File(m_strDir, "short.png").exists());
	}

	private void download(String strName)
	{
		String strUrl = "http://" + m_Server.getAddress().getHostString() + ":" + m_Server.getAddress().getPort() + "/" + strName;
		m_Downloader.downloadImageThread_new(new File(m_strDir, strName).getPath(), strUrl, true);
	}

	/** The downloads run on their own threads, in real time. */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms for up to 1000 rounds, about 10 s, then checks once more after the
		// last sleep.
		for(int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}
}
