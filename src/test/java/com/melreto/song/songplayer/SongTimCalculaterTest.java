/*
 * Checks the mm:ss strings: 65999 ms shows as 01:05, so part seconds are dropped, and 200000 minus
 * 65000 ms leaves 135 s, shown as 02:15.
 */
package com.melreto.song.songplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongTimCalculaterTest
{
	@Test
	public void playedAndRemainingTimesAreMinutesAndSeconds()
	{
		assertEquals("00:00", SongTimCalculater.makePlayedTimeStr(0));
		assertEquals("01:05", SongTimCalculater.makePlayedTimeStr(65999));
		assertEquals("02:15", SongTimCalculater.makeRemainTimeStr(65000, 200000));
		assertEquals("00:00", SongTimCalculater.makeRemainTimeStr(200000, 200000));
	}
}
