/*
 * A popup offering several ways to pass on an invite, with one button per channel. Each handler
 * first asks LFFriendInviter for the invite text and link using a channel code. Its callback then
 * opens an email chooser or SMS composer, opens an editing dialog followed by ShareTwitter or
 * ShareFacebook, or calls the Kakao helper. Background music is shared state: handlers stop it
 * just before handing off to another screen, onPause stops it unless the popup was closed, and
 * onResume starts a random track when nothing is playing.
 */
package com.melreto.song.activity.popup.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.shop.KakaoInstallDialog;
import com.melreto.song.net.helper.LFFriendInviter;
import com.melreto.song.util.Alert;
import com.melreto.song.util.App;
import com.melreto.song.util.Dev;
import com.melreto.song.util.RandomBGM;
import com.melreto.song.util.kakao.KakaoLinkSharedHelper;

public class ShareActivity extends FragmentActivity {
	
	/**
	 * Created once in onCreate and reused for every Twitter or Facebook share made from this
	 * popup.
	 */
	private ShareFacebook m_ShareFacebook;
	private ShareTwitter m_ShareTwitter;
		
	private AQuery aq = new AQuery(this);

    private final String m_strTargetId = "";
    private final String m_strProdId = "";
	
	/**
	 * Decides whether onPause stops the music. It stays true while the user leaves for another
	 * app, so the music halts. The close button and back key clear it, so closing the popup leaves
	 * the music running.
	 */
	private boolean m_bTurnOffBgm = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_share);

		setCloseBtn();
		// AQuery binds each button to the public method with this name taking a View, looked up by
		// reflection. Renaming a handler breaks its button without any compile error.
		aq.id(R.id.btn_share_email).clicked(this, "shareByEmail");
		aq.id(R.id.btn_share_facebook).clicked(this, "shareByFacebook");
		aq.id(R.id.btn_share_twitter).clicked(this, "shareByTwitter");
		aq.id(R.id.btn_share_sms).clicked(this, "shareBySms");
		aq.id(R.id.btn_share_kakao).clicked(this, "shareByKakao");
		aq.id(R.id.btn_share_google).clicked(this, "shareByGooglePlus");

		m_ShareFacebook = new ShareFacebook(this);

		m_ShareTwitter = new ShareTwitter(this);

		Dev.init(this);
		
		// Keeps the popup in landscape, letting the sensor choose which way round.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
	}
	

	
	public void setCloseBtn()
	{
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Cleared before finish so the onPause that follows keeps the music playing.
				m_bTurnOffBgm = false;
				finish();
			}
		});
	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// onPause runs after this method returns, so clearing the flag here still takes effect
		// even though super has already started finishing.
		m_bTurnOffBgm = false;
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		App.getTracker(this).setScreenName(getClass().getSimpleName());
		// Restarts music on return from an external app after a handler or onPause stopped it; a
		// track that is already playing is left alone.
		if( !Global.get(this).getBgmSePlayer().isBGMPlaying()) RandomBGM.play(this);
	}

	public void shareByEmail(View v) {
		Dev.toast(this, "btn_share_email");
		
		LFFriendInviter inviter = new LFFriendInviter(this);
        // The chooser is built inside the callback, so nothing opens until the invite subject and
        // message arrive.
        inviter.invite("SN06", m_strTargetId, m_strProdId, new LFFriendInviter.Listener() {
            @Override
            public void onRecvInviteUrl(String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId) {
                // A mailto SENDTO intent lets only email apps answer, and the recipient is left
                // for the user to fill in.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                i.putExtra(Intent.EXTRA_SUBJECT, strSubject);
                i.putExtra(Intent.EXTRA_TEXT, strMsg);
                String strTitle = getResources().getString(R.string.select_email_client);
                startActivity(Intent.createChooser(i, strTitle));
                // Called after startActivity because the user is now leaving for another app.
                stopBgm();
            }
        });
		
	}
	
	/**
	 * Stops the player held by Global directly, whatever the value of m_bTurnOffBgm.
	 */
	protected void stopBgm() {
		Global.get(this).getBgmSePlayer().stopBGM();
	}

	public void shareByTwitter(View v) {
		Dev.toast(this, "btn_share_twitter");
		
		LFFriendInviter inviter = new LFFriendInviter(this);
        inviter.invite("SN05", m_strTargetId, m_strProdId, new LFFriendInviter.Listener() {
            @Override
            public void onRecvInviteUrl(final String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId) {
                // Twitter's classic 140-character cap, which the confirm dialog applies as a
                // length filter on its edit box.
                final int nTwitterMsgMaxLength = 140;
                ShareMessageConfirm.show(ShareActivity.this, nTwitterMsgMaxLength, strMsg, new ShareMessageConfirm.Listener() {
                    public void onConfirm(String strConfirmMsg) {
                        stopBgm();
                        // Posts the text as the user left it in the dialog, not the original
                        // strMsg.
                        m_ShareTwitter.share(strUrl, strConfirmMsg);
                    }
                });
            }
        });
		
	}

	public void shareByFacebook(View v) {
		Dev.toast(this, "btn_share_facebook");
		
		LFFriendInviter inviter = new LFFriendInviter(this);
        inviter.invite("SN02", m_strTargetId, m_strProdId, new LFFriendInviter.Listener() {
            @Override
            public void onRecvInviteUrl(final String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId) {
                // 0 means no length limit
                final int nUnlimitedMsgMaxLength = 0;
                ShareMessageConfirm.show(ShareActivity.this, nUnlimitedMsgMaxLength, strMsg, new ShareMessageConfirm.Listener() {
                    public void onConfirm(String strConfirmMsg) {
                        stopBgm();
                        m_ShareFacebook.share(strUrl, strConfirmMsg);
                    }
                });
            }
        });
		
	}

	public void shareBySms(View v) {
		Dev.toast(this, "btn_share_sms");
		
		LFFriendInviter inviter = new LFFriendInviter(this);
        inviter.invite("SN04", m_strTargetId, m_strProdId, new LFFriendInviter.Listener() {
            @Override
            public void onRecvInviteUrl(String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId) {
                // Devices without telephony, such as Wi-Fi-only tablets, get an alert instead of
                // an SMS intent that might have no handler.
                boolean bIsSmsAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                if(bIsSmsAvailable) {
                    // smsto with no number opens a composer with the body prefilled through the
                    // sms_body extra, so the user picks the recipient.
                    Uri uri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", strMsg);
                    startActivity(intent);
                    stopBgm();
                }
                else {
                    Alert.show(ShareActivity.this, R.string.sms_not_available);
                }
            }
        });
		
	}

	public void shareByKakao(View v) {
		Dev.toast(this, "btn_share_kakao");
		
		final KakaoLinkSharedHelper kakaoInviter = new KakaoLinkSharedHelper(this);
        // Kakao is checked first, so a missing app shows the install dialog without any invite
        // request being made.
        if(!kakaoInviter.isKakaoInstalled()) new KakaoInstallDialog(this).show();
        else {
            LFFriendInviter inviter = new LFFriendInviter(this);
            // Here the channel code comes from the Kakao helper rather than a fixed string.
            inviter.invite(kakaoInviter.getType(), m_strTargetId, m_strProdId, new LFFriendInviter.Listener() {
                @Override
                public void onRecvInviteUrl(String strUrl, String strSubject, String strSendMsg, String strMsg, String strProdId) {
                    stopBgm();
                    // No confirm dialog is used here; the server message goes out unedited.
                    kakaoInviter.invite(strUrl, strMsg);
                }
            });
        }
	}

	public void shareByGooglePlus(View v) {
		Dev.toast(this, "btn_share_googleplus");
		// Only shows a notice; no share is attempted for this button.
		Toast.makeText(this, "Not Support Google Play",Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		
		m_ShareTwitter.dismiss();
		m_ShareFacebook.dismiss();
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// True unless the close button or back key ran first, so leaving for another app or the
		// home screen stops the music.
		if( m_bTurnOffBgm )
		{
			Global.get(this).getBgmSePlayer().stopBGM();
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
