/*
 * Keeps the set of purchased product ids, stored one per line in the app-private file
 * purchased.dat. load() replaces the in-memory set with the file's lines, and add() appends an
 * unseen id to the file and then to the set. isPurchased() answers only from the set, so it
 * reflects earlier sessions only after load(). A line repeated in the file, for example from add()
 * calls made before load(), becomes one entry on the next load().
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

public class PurchasedProductMgr {

	private final String PURCHASED_PRODUCTS_LIST_FILE_NAME = "purchased.dat";

	private Context m_Context;
	private Set<String> m_arPurchased = new HashSet<String>();

	public PurchasedProductMgr(Context context) {
		m_Context = context;
	}

	public void add(String strProdId){
		// The duplicate check looks only at the in-memory set; MODE_APPEND keeps the ids already
		// in the file.
		if(strProdId != null && !m_arPurchased.contains(strProdId)){
			try {
				FileOutputStream fileOutput = m_Context.openFileOutput(PURCHASED_PRODUCTS_LIST_FILE_NAME, Context.MODE_APPEND);

				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fileOutput));
				bw.write(strProdId.toCharArray());
				bw.write("\r\n");

				// Added only after both writes succeed, so after a failed write a later add() of
				// the same id writes it again.
				m_arPurchased.add(strProdId);

				bw.close();
				fileOutput.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void load(){
		// Cleared first, so a missing file on first run leaves an empty set and every product
		// reports isPurchased() false.
		m_arPurchased.clear();

		try {
			FileInputStream fileInput = m_Context.openFileInput(PURCHASED_PRODUCTS_LIST_FILE_NAME);

			BufferedReader br = new BufferedReader(new InputStreamReader(fileInput));
			while(true){
				String strProductId = br.readLine();
				if(strProductId == null)
					break;
				m_arPurchased.add(strProductId);
			}

			br.close();
			fileInput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isPurchased(String strProductId){
		// add() and load() never store null, so a null id returns false.
		return m_arPurchased.contains(strProductId);
	}
}
