/*
 * Serializes the song list to JSON and back, using two files in the app's private files dir. save
 * writes songlist_1st.dat, rename then replaces songlist.dat with it, and read parses songlist.dat
 * into SongFileVO records. New data is therefore visible to read only after both save and rename.
 * Each record holds fcid, imageUrl, imagePath, selected, prevUrl and prevPath; missing paths are
 * derived from the URLs on both read and write. IO and JSON errors are caught and logged: read
 * returns the entries parsed so far, and save returns false.
 */
package com.melreto.song.song;

import android.content.Context;
import android.net.Uri;

import com.melreto.song.util.Dev;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListFileMgr {
	private SongList m_SongList;
	private Context m_Context;
	/**
	 * One list entry as stored in the file; SongCacheLoader turns each one into a Song.
	 */
	public class SongFileVO {
		public String fcid;
		public String imageUrl;
		public String imagePath;
		public String prevUrl;
		public String prevPath;
		public boolean isSelected;
	}

	/**
	 * The temporary target of save; rename moves it onto SONG_LIST_FILE_NAME_2ND, which is the
	 * only file read.
	 */
	public final String SONG_LIST_FILE_NAME_1ST = "songlist_1st.dat";
	public final String SONG_LIST_FILE_NAME_2ND = "songlist.dat";
	
	public SongListFileMgr(SongList songList, Context context) {
		m_SongList = songList;
		m_Context = context;
	}
	
	public ArrayList<SongFileVO> read() {
		ArrayList<SongFileVO> r = new ArrayList<SongFileVO>();
		String doc = readFromFile();
		
		// A missing or unreadable file reads as empty text and gives an empty list.
		if(doc.isEmpty()) {
			Dev.log("no song list file");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(doc);
				JSONArray arr = jsonObject.getJSONArray("list");
				
				for(int i = 0; i < arr.length(); ++i)
				{
					JSONObject obj = arr.getJSONObject(i);
					
					SongFileVO vo = new SongFileVO();
					// getString and getBoolean throw if fcid, imageUrl, selected or prevUrl is
					// absent, which ends the loop; entries already added are still returned.
					vo.fcid = obj.getString("fcid");
					vo.imageUrl = obj.getString("imageUrl");
					// isNull is also true for a missing key, so records without imagePath get one
					// derived as in SongCacheLoader. It is written back into obj so the getString
					// below succeeds.
					if(obj.isNull("imagePath") == true)
					{
						String strTemp = vo.imageUrl;
						int nOffset = strTemp.indexOf("?") + 1;
						strTemp = strTemp.substring(nOffset, strTemp.length());
						strTemp = m_Context.getFilesDir().getPath() + "/" + strTemp + "_" +  Uri.parse(vo.imageUrl).getLastPathSegment();
						obj.put("imagePath",strTemp);
					}
					vo.imagePath = obj.getString("imagePath");
					vo.isSelected = obj.getBoolean("selected");
					vo.prevUrl = obj.getString("prevUrl");
					if(obj.isNull("prevPath") == true)
					{
						obj.put("prevPath",m_Context.getFilesDir().getPath() + "/" + Uri.parse(vo.prevUrl).getLastPathSegment());
					}
					vo.prevPath = obj.getString("prevPath");

					r.add(vo);
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				Dev.log("song list file read error!");
			}
		}

		return r;
	}
	
	public void delete(String fileName) {
		if (m_Context.deleteFile(fileName) == false)
			Dev.log("error delete file");
	}

	/**
	 * Content of length 1 or less, such as the "" returned after a JSON error, writes nothing and
	 * returns false.
	 */
	public boolean save() {
		boolean bResult = false;
		String content = makeSongListAsJson();
		
		if(1 < content.length()) {
			try {
				String fileName = SONG_LIST_FILE_NAME_1ST;
				
				// MODE_PRIVATE replaces any existing temporary file rather than appending to it.
				FileOutputStream fos = m_Context.openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(content.getBytes());
				fos.close();
				bResult = true;
			} catch (IOException e) {
				e.printStackTrace();
				Dev.log("song list file save error!");
				bResult = false;
			}
		}
		
		return bResult;
	}

	/**
	 * Deletes the main file first, then moves the temporary file onto it; returns true whenever
	 * the temporary file existed.
	 */
	public boolean rename() {
		boolean bRtnSucc = false;
		File dir = m_Context.getFilesDir();
		File from = new File(dir, SONG_LIST_FILE_NAME_1ST);
		File to = new File(dir, SONG_LIST_FILE_NAME_2ND);

		if(from.exists()) {
			to.delete();
			from.renameTo(to);
			bRtnSucc = true;
		}

		return bRtnSucc;
	}

	/**
	 * Also fills in empty image and preview paths on the Song objects themselves, so building the
	 * JSON changes the in-memory songs.
	 */
	private String makeSongListAsJson() {
		JSONObject doc = new JSONObject();
		
		try {
			JSONArray arr = new JSONArray();
			
			for(int i = 0; i < m_SongList.size(); ++i)
			{
				Song song = m_SongList.get(i);
				JSONObject obj = new JSONObject();
				
				if(song.getImagePath().isEmpty() && (! song.getImageUrl().isEmpty()))
				{
					String strTemp = song.getImageUrl();
					int nOffset = strTemp.indexOf("?") + 1;
					strTemp = strTemp.substring(nOffset, strTemp.length());
					strTemp = m_Context.getFilesDir().getPath() + "/" + strTemp + "_" + Uri.parse(song.getImageUrl()).getLastPathSegment() ;
					song.setImagePath(strTemp);
				}
				if(song.getPrevPath().isEmpty() && (! song.getPrevUrl().isEmpty()))
				{

					song.setPrevPath(m_Context.getFilesDir().getPath() + "/" + Uri.parse(song.getPrevUrl()).getLastPathSegment());
				}

				obj.put("fcid", song.getFcId());
				obj.put("imageUrl", song.getImageUrl());
				obj.put("imagePath", song.getImagePath());
				obj.put("selected", song.isSelected());
				obj.put("prevUrl", song.getPrevUrl());
				obj.put("prevPath", song.getPrevPath());
				arr.put(obj);
			}
			
			doc.put("list", arr);
		} catch (JSONException e) {
			e.printStackTrace();
			Dev.log("make song list error!");
			return "";
		}
		
		return doc.toString();
	}

	/**
	 * Reads the whole main file in chunks into one string; any IOException, including a missing
	 * file, returns "".
	 */
	private String readFromFile() {
		StringBuffer sf = new StringBuffer();
		
		try {
			String fileName = SONG_LIST_FILE_NAME_2ND;
			FileInputStream fis = m_Context.openFileInput(fileName);
			FileReader fr = new FileReader(fis.getFD());
			BufferedReader br = new BufferedReader(fr);
			char[] buf = new char[349525];
			int nRead;

			while (-1 != (nRead = br.read(buf))) {
				sf.append(buf, 0, nRead);
			}

			br.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			Dev.log("read from file error!");
			return "";
		}

		return sf.toString();
	}

	/**
	 * Makes sure a main file with content exists: if it is missing, or present but read as empty,
	 * it is rebuilt from the in-memory list through SongList.save.
	 */
	public void reWrite(){
		String filePath = m_Context.getFilesDir().getAbsolutePath();
		String fileName = SONG_LIST_FILE_NAME_2ND;
		File f = new File(filePath + "/" + fileName);
		if(!f.exists()){
			m_SongList.save();
		}else{
			String content = readFromFile();
			if(content.length() <= 0){
				f.delete();
				m_SongList.save();
			}
		}
	}
}
