/*
 * Shows an alert on one activity, finishes and destroys that activity, then shows a second alert
 * on a new activity. HostedApp.isAlert then confirms that the second alert is the one showing.
 */
package com.melreto.song.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melreto.song.activity.HostedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's one alert at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertTest
{
	@Test
	public void anAlertGoneWithItsFinishedScreenLetsTheNextOneShow()
	{
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		Alert.show(first.get(), "first");
		first.get().finish();
		first.pause().stop().destroy();

		Alert.show(Robolectric.buildActivity(Activity.class).setup().get(), "second");

		assertTrue(HostedApp.isAlert("second"));
	}
}
