/*
 * Keeps the set of downloaded product ids in memory and in an append-only file in app-private
 * storage, one id per line. load replaces the set with the file's rows, and addProdId appends ids
 * not yet in the set. File errors are printed and otherwise ignored.
 */
package com.melreto.song.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

/***
 * 다운로드된 프로덕트 제품 리스트
 */
public class DownloadedProductMgr
{
	private final String DOWNLOADED_PRODUCTS_LIST_FILE_NAME = "downloaded.dat";
	private Context m_Context;
	private Set<String> m_arDownloaded;			//저장되는 전체 프로덕트 리스트(추가시 모두 이곳에 저장되어진다.)

	public DownloadedProductMgr(Context context)
	{
		m_arDownloaded = new HashSet<String>();
		m_Context = context;

	}

	public void addProdId(String strProdId)
	{
		// The check uses only the in-memory set. Without a prior load, an id already in the file
		// is written again, though the set collapses duplicates on the next load.
		if( null != strProdId && false == m_arDownloaded.contains(strProdId) )
			writeFile(strProdId, "", DOWNLOADED_PRODUCTS_LIST_FILE_NAME);
	}

	private void writeFile(String strProdId, String strThumbnail, String strName)
	{
		try
		{
			FileOutputStream fileOutput = m_Context.openFileOutput(strName, Context.MODE_APPEND);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fileOutput));
			bw.write(strProdId.toCharArray());
			bw.write("\r\n");
			// The set gains the id only after the write call returns without throwing.
			m_arDownloaded.add(strProdId);

			bw.close();
			fileOutput.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void load()
	{
		// If the file doesn't exist yet, the caught FileNotFoundException leaves the set empty.
		m_arDownloaded.clear();
		readFile(DOWNLOADED_PRODUCTS_LIST_FILE_NAME);
	}

	private void readFile(String strName)
	{
		try
		{
			FileInputStream fileInput = m_Context.openFileInput(strName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fileInput));
			while (true)
			{
				String strRow = br.readLine();
				if (null == strRow)
				{
					break;
				}
				else
				{
					m_arDownloaded.add(strRow);
				}
			}

			br.close();
			fileInput.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public boolean isDownloaded(String strProductId)
	{
		return m_arDownloaded.contains(strProductId);
	}
	public int count()
	{
		return m_arDownloaded.size();
	}
	public String get(int i)
	{
		// Copies the whole set on each call. HashSet order isn't insertion order, so an index
		// names the same id only while the set is unchanged.
		return (String) m_arDownloaded.toArray()[i];
	}
}
