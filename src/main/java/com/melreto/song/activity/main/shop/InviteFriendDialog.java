/*
 * Asks whether to send an invite. On send, it either opens KakaoInstallDialog when
 * KakaoLinkSharedHelper reports the app missing, or asks the server through LFFriendInviter for an
 * invite link and passes that link to KakaoLinkSharedHelper. m_bShowing stops a second show call
 * from stacking another dialog while one is open.
 */
package com.melreto.song.activity.main.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melreto.song.R;
import com.melreto.song.activity.main.MainBaseActivity;
import com.melreto.song.net.helper.LFFriendInviter;
import com.melreto.song.util.kakao.KakaoLinkSharedHelper;

public class InviteFriendDialog
{
	private MainBaseActivity m_Activity;
	private boolean m_bShowing;
	KakaoLinkSharedHelper m_KakaoInviter;
	
	public InviteFriendDialog (MainBaseActivity activity) 
	{
		m_Activity = activity;
		m_KakaoInviter = new KakaoLinkSharedHelper(m_Activity);
	}
		
	/**
	 * strTargetId and strProdId are captured for the send handler and passed unchanged to
	 * LFFriendInviter.invite, together with the type that KakaoLinkSharedHelper reports.
	 */
	public void show(final String strTargetId, final String strProdId) {
		
		if( m_bShowing )		return;
		m_bShowing = true;
		
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
		bld.setMessage(R.string.invite_cacao_friend);
		bld.setCancelable(true);
		bld.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int nWhich)
			{
				// Each time the app is missing, a new KakaoInstallDialog instance is used, so that
				// dialog's own showing flag starts cleared.
				if( !m_KakaoInviter.isKakaoInstalled() )
				{
					new KakaoInstallDialog(m_Activity).show();
				}
				else
				{
					LFFriendInviter inviter = new LFFriendInviter(m_Activity);
					inviter.invite(m_KakaoInviter.getType(), strTargetId, strProdId, new LFFriendInviter.Listener()
					{
						@Override
						public void onRecvInviteUrl(String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId)
						{
							// Sharing happens only after the server replies. Of the callback's
							// values, only the URL and strMsg are used here.
							m_KakaoInviter.invite(strUrl, strMsg);
						}
					});
				}
				
			}
		});
		bld.setNegativeButton(R.string.cancle, null);
		AlertDialog dialog = bld.create();
		// However it closes (send, cancel or back), the next show may open it again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				m_bShowing = false;
			}
		});
		dialog.show();
	
	}
}
