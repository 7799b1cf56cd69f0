/*
 * Offers to open the app store page for the package named in the market URI. On yes, it starts an
 * ACTION_VIEW intent for that URI.
 */
package com.melreto.song.activity.main.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melreto.song.R;

public class KakaoInstallDialog
{
	private Context m_Context;
	private boolean m_bShowing;
	public KakaoInstallDialog (Context context)
	{
		m_Context = context;
	}
	
	public void show()
	{
		// m_bShowing is cleared only by the yes handler, so after no or cancel this instance
		// ignores later show calls.
		if( m_bShowing )		return;
		m_bShowing = true;
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Context);
		bld.setMessage(R.string.ask_install_kakaotalk);
		bld.setCancelable(true);
		bld.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int nWhich)
			{
				m_bShowing = false;
				Uri uri = Uri.parse("market://details?id=com.kakao.talk");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				m_Context.startActivity(i);
			}
		});
		bld.setNegativeButton(R.string.no, null);
		bld.create().show();
	}
}
