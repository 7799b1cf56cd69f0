/*
 * Rebuilds the in-memory song list from the saved list file. Each stored entry becomes a real Song
 * with its URLs, paths and selection restored. Missing image or preview paths are derived into the
 * app files dir, and cache info is attached if present. Songs are added without rewriting the
 * file, and a thumbnail download starts for each song with a non-empty image URL whose path
 * isDownLoad accepts. Returns how many thumbnail downloads were started.
 */
package com.melreto.song.song;

import android.app.Activity;
import android.net.Uri;

import com.melreto.song.Global;

import java.util.ArrayList;

public class SongCacheLoader {
	public static int load(Activity activity) {
		int nRtn = 0;
		ArrayList<SongListFileMgr.SongFileVO> arSongFileVo = loadSongListFromFile(activity);
		
		for (SongListFileMgr.SongFileVO vo : arSongFileVo) {
			Song song = new Song(vo.fcid, true);
			song.setName("");
			song.setImageUrl(vo.imageUrl);
			song.setImagePath( vo.imagePath );
			song.setPrevUrl(vo.prevUrl);
			song.setPrevPath(vo.prevPath);
			// The path is the URL's query text plus its last path segment: a URL ending in
			// /a/b.png?id=7 gives filesDir + "/id=7_b.png". With no "?", indexOf gives -1, the
			// offset becomes 0 and the whole URL is kept.
			if(vo.imagePath.isEmpty() == true)
			{
				String strTemp = vo.imageUrl;
				int nOffset = strTemp.indexOf("?") + 1;
				strTemp = strTemp.substring(nOffset, strTemp.length());
				strTemp = activity.getFilesDir().getPath() + "/" + strTemp + "_" + Uri.parse(vo.imageUrl).getLastPathSegment();
				vo.imagePath = strTemp;
				song.setImagePath(vo.imagePath);
			}
			if(vo.prevPath.isEmpty() == true)
			{

				vo.prevPath = activity.getFilesDir().getPath() + "/" + Uri.parse(vo.prevUrl).getLastPathSegment();
				song.setPrevPath(vo.prevPath);
			}
			if( vo.isSelected )
                song.setSelected();
            else
                song.setDeselected();
			// Runs after the selection is restored and before the song is added, so the cache
			// lookup can report to any listener already attached.
			song.setCacheIfExist(activity);
			// 파일에 저장된 리스트를 먼저 로드하므로 파일에 다시 안쓰도록 별도의 함수를 사용함.
			Global.get(activity).getSongList().addWithoutSaveListToFile(song);
			if(! song.getImageUrl().isEmpty() && SongThumbnailDownloader.isDownLoad(song.getImagePath()))
			{
				Global.get(activity).getSongThumbnailDownloader()
						.downloadImageThread_new(song.getImagePath(), song.getImageUrl(), true);
				++ nRtn;
			}

		}
		return nRtn;
	}

	private static ArrayList<SongListFileMgr.SongFileVO> loadSongListFromFile(Activity activity) {
		SongList songList = Global.get(activity).getSongList();
		SongListFileMgr songListFileMgr = songList.getFileMgr();
		return songListFileMgr.read();
	}
	
}
