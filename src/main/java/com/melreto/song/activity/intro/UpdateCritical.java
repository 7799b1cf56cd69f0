/*
 * Shows a dialog that cannot be cancelled and whose single button calls App.goGoogleUpdatePage.
 */
package com.melreto.song.activity.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melreto.song.R;
import com.melreto.song.util.App;

public class UpdateCritical 
{
	private Context m_Context;
	
	public UpdateCritical(Context context)
	{
		m_Context = context;
	}
	
	public void show()
	{
		new AlertDialog.Builder(m_Context)
		    .setTitle(R.string.app_short_name)
		    .setMessage(R.string.msg_update_vital)
		    .setNeutralButton(R.string.confirm,new DialogInterface.OnClickListener() 
		    {		    	
		    	@Override
				public void onClick(DialogInterface dialog, int nWhich) 
		    	{
		    		// Pressing the button also closes the dialog, as AlertDialog buttons do;
		    		// setCancelable(false) only blocks the back key and outside touches.
		    		App.goGoogleUpdatePage(m_Context);
				}
			}).setCancelable(false).create().show();
	}
}
