/*
 * Declares a class with no fields or methods.
 */
package com.melreto.song.song;

public class SongImageDownloader {
}
