/*
 * Creates an IacWindow sized to fill its parent and passes it with the campaign info through four
 * set-up steps. It then attaches the activity so the window's button actions can start activities.
 */
package com.melreto.song.inappcampaign;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melreto.song.activity.main.MainBaseActivity;

public class IacWindowBuilder {

	public static IacWindow build(MainBaseActivity activity, IacInfo info) {
		IacWindow window = new IacWindow(activity);
		window.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		setBackground(window, info);
		setContentImage(window, info);
		setContentText(activity, window, info);
		setContentButton(window, info);
		
		// Every button action on the window uses this activity, so it has to be set before any
		// link click.
		window.setActivity(activity);
		
		return window;
	}
	
	private static void setBackground(IacWindow window, IacInfo info) {
	}

	private static void setContentImage(IacWindow window, IacInfo info) {
	}

	private static void setContentText(Context context, IacWindow window, IacInfo info) {
	}

	private static void setContentButton(IacWindow window, IacInfo info) {
	}

}
