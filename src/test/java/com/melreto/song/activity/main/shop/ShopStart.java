package com.melreto.song.activity.main.shop;

import static com.melreto.song.activity.HostedApp.isAlert;
import static com.melreto.song.activity.HostedApp.shownAlert;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;

import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;

import java.util.Arrays;

/**
 * For the shop tests (not a test): starts the app from its launcher as a user does, answers the
 * campaign offer on the songs screen and taps the shop tab; and reads and taps the dialogs shown.
 */
final class ShopStart
{
	/**
	 * The app's clock to wait for songs to arrive: their thumbnails report through a
	 * java.util.Timer on the real clock (after 2 s, then each second), which runs slower than the
	 * host runs the app's clock.
	 */
	static final long SONGS_MS = 120000;

	private ShopStart()
	{
	}

	/** Launcher → songs screen (the free album of the campaign taken or not) → shop screen. */
	static MainShopActivity open(AppHost host, boolean bTakeCampaignAlbum)
	{
		host.launch();
		if(!host.runUntil(60000, () -> host.top() instanceof MainSongsActivity && shownAlert() != null))
		{
			throw new AssertionError("no campaign offer on the songs screen");
		}
		tap(bTakeCampaignAlbum ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
		if(bTakeCampaignAlbum)
		{
			if(!host.runUntil(SONGS_MS, () -> isAlert(host.top().getString(R.string.freesong_add_myalbum))))
			{
				throw new AssertionError("the campaign album did not arrive");
			}
			tap(AlertDialog.BUTTON_NEUTRAL);
		}
		host.top().findViewById(R.id.btn_tab_shop).performClick();
		host.run(500);
		return (MainShopActivity)host.top();
	}

	static String message()
	{
		return shadowOf(shownAlert()).getMessage().toString();
	}

	/** Types into the dialog's input box and confirms. */
	static void enter(String strInput)
	{
		((EditText)shadowOf(shownAlert()).getView()).setText(strInput);
		tap(AlertDialog.BUTTON_POSITIVE);
	}

	/** Answers the parents' question on screen, rightly or not. */
	static void answer(boolean bRight)
	{
		Resources res = shownAlert().getContext().getResources();
		int nIdx = Arrays.asList(res.getStringArray(R.array.arr_question)).indexOf(message());
		enter(bRight ? res.getStringArray(R.array.arr_answer)[nIdx] : "0");
	}

	/** Taps a button of the dialog on screen; the dialog answers through the main looper. */
	static void tap(int nWhich)
	{
		shownAlert().getButton(nWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
