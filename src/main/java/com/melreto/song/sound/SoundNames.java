package com.melreto.song.sound;

/**
 * Aliases under which BgmAndSePlayer loads and plays the sound effects.
 */
public class SoundNames
{
	public static final String LITTLE_FOX = "little fox";
	public static final String PRE_PLAY_SONG_ANIMATION = "pre play song animation";
}
