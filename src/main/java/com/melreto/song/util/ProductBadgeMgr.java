/*
 * Tracks product ids already seen, stored one per line in an app-private file, and counts ids
 * newly recorded by this instance so a badge can be shown. load() rebuilds the set from the file.
 * add() appends an unseen id, increments the counter and raises the show flag. Only
 * setDoesitshow() lowers the flag again. load() does not reset the counter, and nothing here
 * decrements it.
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

public class ProductBadgeMgr {

	private final String OLDPRODUCT_LIST_FILE_NAME = "oldproduct.dat";

	private Context m_Context;
	private Set<String> m_arOldproduct = new HashSet<String>();

	private int m_nNewProduct = 0;
	
	/**
	 * Set to true by each successful add(), and it stays true until a caller clears it through
	 * setDoesitshow(false).
	 */
	private boolean m_bDoesitshow = false;
	

	public ProductBadgeMgr(Context context) {
		m_Context = context;
	}

	public void add(String strProdId) {
		if (strProdId != null
				&& !m_arOldproduct.contains(strProdId)) {
			try {
				FileOutputStream fileOutput = m_Context.openFileOutput(
						OLDPRODUCT_LIST_FILE_NAME, Context.MODE_APPEND);

				BufferedWriter bw = new BufferedWriter(
						new OutputStreamWriter(fileOutput));
				bw.write(strProdId.toCharArray());
				bw.write("\r\n");

				m_arOldproduct.add(strProdId);

				bw.close();
				fileOutput.close();

				// Incremented only after the write and close succeed, so an id that failed to
				// persist is not counted as new.
				++m_nNewProduct;
				m_bDoesitshow = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getNewProductCnt() {
		return m_nNewProduct;
	}
	
	public boolean getDoesitshow() {
		return m_bDoesitshow;
	}
	
	public void setDoesitshow(boolean bShow) {
		m_bDoesitshow = bShow;
	}
	
	public void load() {
		// Cleared first, so a missing file on first run leaves an empty set. Every product then
		// reports isOldProduct() false until add() records it.
		m_arOldproduct.clear();

		try {
			FileInputStream fileInput = m_Context
					.openFileInput(OLDPRODUCT_LIST_FILE_NAME);

			BufferedReader br = new BufferedReader(new InputStreamReader(
					fileInput));
			while (true) {
				String strProductId = br.readLine();
				if (strProductId == null)
					break;
				m_arOldproduct.add(strProductId);
			}

			br.close();
			fileInput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isOldProduct(String strProductId) {
		// Answers only from the in-memory set, so it needs load() first to reflect ids recorded in
		// earlier sessions.
		return m_arOldproduct.contains(strProductId);
	}
	
	
}
