/*
 * Keeps a set of product ids marked as invited, stored one per line in an app-private file. load()
 * replaces the in-memory set with the file's lines. add() appends an id that is not yet in the set
 * to both the file and the set. isInvited() answers only from the set, so it reflects earlier
 * sessions only after load() has run.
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

public class InvitetoFreeProductMgr {

	private final String INVITEDE_PRODUCTS_LIST_FILE_NAME = "invitetofree.dat";
	private Context m_Context;
	/**
	 * A HashSet, so a line repeated in the file (for example from add() calls made before load())
	 * becomes one entry on the next load().
	 */
	private Set<String> m_arInvited = new HashSet<String>();

	public InvitetoFreeProductMgr(Context context) {
		m_Context = context;
	}

	public void add(String strProdId){
		if(strProdId != null && !m_arInvited.contains(strProdId)){
			try {
				FileOutputStream fileOutput = m_Context.openFileOutput(INVITEDE_PRODUCTS_LIST_FILE_NAME, Context.MODE_APPEND);

				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fileOutput));
				bw.write(strProdId.toCharArray());
				bw.write("\r\n");

				// The id joins the set only after both writes succeed, so after a failed write a
				// later add() of the same id tries again.
				m_arInvited.add(strProdId);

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
		// Cleared first, so a missing file on first run (FileNotFoundException) leaves an empty
		// set rather than stale ids.
		m_arInvited.clear();

		try {
			FileInputStream fileInput = m_Context.openFileInput(INVITEDE_PRODUCTS_LIST_FILE_NAME);

			BufferedReader br = new BufferedReader(new InputStreamReader(fileInput));
			while(true){
				// readLine() strips the "\r\n" that add() writes, so each entry is the bare id.
				String strProductId = br.readLine();
				if(strProductId == null)
					break;
				m_arInvited.add(strProductId);
			}

			br.close();
			fileInput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isInvited(String strProductId){
		return m_arInvited.contains(strProductId);
	}
}
