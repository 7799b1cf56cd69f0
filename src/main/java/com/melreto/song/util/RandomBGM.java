/*
 * Picks one of three background tracks with equal odds and starts it through the app-wide player
 * obtained from Global.
 */
package com.melreto.song.util;

import android.app.Activity;

import com.melreto.song.Global;
import com.melreto.song.R;

import java.util.Random;

/**
 * 랜덤하게 BGM을 틀어주는 Class
 *
 */
public class RandomBGM {

	static private Random m_Random = new Random();

	static public void play(Activity activity){
		Global g = Global.get(activity);
		// nextInt(3) yields 0, 1 or 2, so one of the three cases always runs.
		switch(m_Random.nextInt(3)){
			case 0:
				g.getBgmSePlayer().playAsBGM(R.raw.bgm1);
				break;

			case 1:
				g.getBgmSePlayer().playAsBGM(R.raw.bgm2);
				break;

			case 2:
				g.getBgmSePlayer().playAsBGM(R.raw.bgm3);
				break;
		}
	}
}
