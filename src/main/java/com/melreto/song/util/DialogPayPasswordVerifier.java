/*
 * Asks for the pay password in a dialog and tells the listener whether it equals the one Global
 * holds. Title and message come from the chained setters, and show does nothing until both are
 * nonzero resource ids. The positive button is a plain builder button, so the dialog closes after
 * either result, and cancel reports nothing.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melreto.song.Global;
import com.melreto.song.R;

public class DialogPayPasswordVerifier
{
	private Listener m_Listener;
	private Activity m_Activity;
	private int m_nTitleResId;
	private int m_nMsgResId;
	public DialogPayPasswordVerifier(Activity activity)
	{
		m_Activity = activity;
	}
	public DialogPayPasswordVerifier setListener(Listener listener)
	{
		m_Listener = listener;
		return this;
	}
	public void show()
	{
		if(m_nTitleResId == 0 || m_nMsgResId == 0)
			return;
		
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
		bld.setTitle(m_nTitleResId);
		bld.setMessage(m_nMsgResId);
		bld.setCancelable(true);
		final View editText = ((LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_password_edittext, null, false);
		bld.setView(editText);
		bld.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				EditText ed = (EditText) editText;
				String strInput = ed.getText().toString();
				
				String strPassword = Global.get(m_Activity).getPayPassword();
				// The stored password must be non-null, and an empty input matches only an empty
				// stored password. setListener must have been called before the user confirms.
				boolean bVerified = strPassword.equals(strInput);
						
				if(bVerified)
					m_Listener.onSuccessAuth();
				else
					m_Listener.onFailedAuth();
			}
		});
		bld.setNegativeButton(R.string.cancle, null);
		bld.create().show();
	}
	public DialogPayPasswordVerifier setTitle(int nTitle)
	{
		m_nTitleResId = nTitle;
		return this;
	}
	public DialogPayPasswordVerifier setMsg(int nMsgResId)
	{
		m_nMsgResId = nMsgResId;
		return this;
	}
	public interface Listener
	{
		void onSuccessAuth();
		void onFailedAuth();
	}
}
