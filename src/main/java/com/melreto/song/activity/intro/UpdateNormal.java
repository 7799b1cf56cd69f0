/*
 * Shows an update prompt that cannot be cancelled. Confirming calls App.goGoogleUpdatePage, and
 * declining reports back through the caller's Listener. The back key and outside touches do not
 * close it, so the user must press one of the two buttons.
 */
package com.melreto.song.activity.intro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melreto.song.R;
import com.melreto.song.util.App;

public class UpdateNormal 
{
	private Context m_Context;
	
	public interface Listener
	{
		void onCancel();
	}
	
	public UpdateNormal(Context context)
	{
		m_Context = context;
	}
	
	public void show(final Listener listener)
	{
		new AlertDialog.Builder(m_Context)
		    .setTitle(R.string.app_short_name)
		    .setMessage(R.string.msg_update)
		    .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() 
		    {		    	
		    	@Override
				public void onClick(DialogInterface dialog, int nWhich) 
		    	{
		    		App.goGoogleUpdatePage(m_Context);
				}
			}).setNegativeButton(R.string.cancle,new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// listener is used without a null check, so callers of show must pass a
					// non-null Listener.
					listener.onCancel();
				}
			}).setCancelable(false).create().show();
	}
}
