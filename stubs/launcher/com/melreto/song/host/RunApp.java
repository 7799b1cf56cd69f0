package com.melreto.song.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.song.SongList;
import com.melreto.song.Global;
import com.melreto.song.stub.server.SongApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test): runs the manifest's launcher activity in Robolectric against the
 * stand-in server, prints each screen's activity and the texts it shows, and ends when the songs
 * screen shows the server's songs. `bash stubs/run-app` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	public void run() throws Exception
	{
		SongApiServer server = AppHost.startServer();
		try
		{
			AppHost host = new AppHost(true);
			host.launch();
			Activity shown = null;
			Dialog shownDialog = null;
			for(int n = 0; n < 600 && !isSongsScreenFilled(host); n++)
			{
				host.run(100);
				if(host.top() != shown)
				{
					shown = host.top();
					System.out.println("  shows: " + AppHost.texts(shown.getWindow().getDecorView()));
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				if(dialog != shownDialog && dialog != null && dialog.isShowing())
				{
					shownDialog = dialog;
					System.out.println("  dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
					if(dialog instanceof AlertDialog && ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().length() > 0)
					{
						// On a first run the songs come with the free album that the campaign offers.
						System.out.println("  taps: " + ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
						((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					}
				}
			}
			if(!isSongsScreenFilled(host))
			{
				throw new AssertionError("the songs screen did not show the server's songs");
			}
			SongList songs = Global.get(host.top()).getSongList();
			System.out.println("songs screen shows " + songs.size() + " songs from the server:");
			for(int i = 0; i < songs.size(); i++)
			{
				System.out.println("  " + songs.get(i).getName() + (songs.get(i).isDownloadComplete() ? " (downloaded)" : ""));
			}
		}
		finally
		{
			server.stop();
		}
	}

	private static boolean isSongsScreenFilled(AppHost host)
	{
		return host.top() instanceof MainSongsActivity && Global.get(host.top()).getSongList().size() > 0;
	}
}
