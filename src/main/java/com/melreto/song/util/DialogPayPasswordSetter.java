/*
 * Asks for a new password twice, in two dialogs, and hands it to the listener once both entries
 * match. The first entry is kept in a field between the dialogs. Each dialog replaces its positive
 * button's click handler after showing, so it can stay open on bad input. Only a match reaches
 * onSet, and cancelling either step reports nothing.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melreto.song.R;

public class DialogPayPasswordSetter
{
	private Listener m_Listener;
	private Activity m_Activity;
	private String m_strFirstInput;
	public DialogPayPasswordSetter(Activity activity)
	{
		m_Activity = activity;
	}
	public void show()
	{
		requestFirst();		
	}
	private void requestFirst()
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
		bld.setTitle(R.string.set_pw_dialog_title1);
		bld.setMessage(R.string.set_pw_dialog_msg1);
		bld.setCancelable(true);
		final View editText = ((LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_password_edittext, null, false);
		bld.setView(editText);
		// The empty handler only makes the builder create the button. getButton returns the button
		// only after the dialog is shown, hence the OnShowListener, which replaces its click
		// listener so the dialog no longer closes on every press.
		bld.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{}
		});
		bld.setNegativeButton(R.string.cancle, null);
		final AlertDialog dialog = bld.create();
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogif)
			{
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
				{
                    @Override
                    public void onClick(View view)
					{
                    	EditText ed = (EditText) editText;
						String strInput = ed.getText().toString();
						
						// An empty first entry keeps the dialog open, and nothing advances.
						if(strInput.isEmpty())
							return;
						
						m_strFirstInput = strInput;
						requestSecond();
						dialog.dismiss();						
                    }
                });
            }
        });
		dialog.show();
	}
	private void requestSecond()
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
		bld.setTitle(R.string.set_pw_dialog_title2);
		bld.setMessage(R.string.set_pw_dialog_msg2);
		bld.setCancelable(true);
		final View editText = ((LayoutInflater)m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_password_edittext, null, false);
		bld.setView(editText);
		bld.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		bld.setNegativeButton(R.string.cancle, null);
		final AlertDialog dialog = bld.create();
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogif)
			{
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
				{
                    @Override
                    public void onClick(View view)
					{
                    	EditText ed = (EditText) editText;
						String strInput = ed.getText().toString();
						
						// A mismatch shows an alert and keeps this dialog open for another try
						// against the same first entry. An empty entry can never match, since the
						// first step rejects empty input. The alert itself is dropped if Alert
						// already has one showing.
						if( strInput.equals(m_strFirstInput) == false )
						{
							Alert.show(m_Activity, R.string.input_passwords_are_not_same);
							return;
						}
						// setListener must have been called before this point.
						m_Listener.onSet(strInput);
						
						dialog.dismiss();
						
                    }
                });
            }
        });
		dialog.show();		
	}
	
	public void setListener(Listener listener)
	{
		m_Listener = listener;
	}
	public interface Listener
	{
		void onSet(String strPassword);
	}
}
