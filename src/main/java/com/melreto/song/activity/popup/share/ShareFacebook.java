/*
 * Posts a message to Facebook through the SocialAuth library. share builds a fresh adapter,
 * registers the Facebook provider and starts authorization, and only after the dialog completes
 * does it post the text as a status update. MessageListener shows a toast on success or an alert
 * on failure. Authorization errors, cancel and back are only logged, so the user sees nothing in
 * those cases.
 */
package com.melreto.song.activity.popup.share;

import android.os.Bundle;

import com.melreto.song.R;
import com.melreto.song.util.Alert;
import com.melreto.song.util.Dev;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ShareFacebook
{
	private SocialAuthAdapter m_Adapter;
	private ShareActivity m_Activity;

	public ShareFacebook(ShareActivity activity)
	{

		m_Activity = activity;
	}
	
	public void share(final String strUrl, final String strMsg)
	{
	
		
		 // Every call replaces the previous adapter. onComplete reads the field rather than a
		 // local, so it posts through whichever adapter share assigned last.
		 m_Adapter = new SocialAuthAdapter(new DialogListener() {

			@Override
			public void onError(SocialAuthError error) 
			{
				Dev.log("error:" + error.getMessage());
			}
			
			@Override
			public void onComplete(Bundle values) 
			{
				// Runs only after authorization succeeds, so the post needs a valid session.
				m_Adapter.updateStatus(strMsg, new MessageListener(), false);
			}
			
			@Override
			public void onCancel() 
			{
				Dev.log("cancel");
			}
			
			@Override
			public void onBack() 
			{
				Dev.log("back");
			}
		});
		 
		 m_Adapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);

		 m_Adapter.authorize(m_Activity, SocialAuthAdapter.Provider.FACEBOOK);
		
		
	}
	
	  private final class MessageListener implements SocialAuthListener<Integer> 
	    {
	        @Override public void onExecute(String provider, Integer status) 
	        {
	            // HTTP 200 OK, 201 Created and 204 No Content all count as posted; any other
	            // status is shown as a failure.
	            if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)
	            {
	                Dev.toast(m_Activity,"Message posted on " + provider);
	            }
	            else
	            {
	            	Alert.show(m_Activity, R.string.invite_friend_failed);
	            }
	        }
	        @Override public void onError(SocialAuthError e) {
	            Dev.log("error"+e);
	            Alert.show(m_Activity, R.string.invite_friend_failed);
	           
	        }
	    }
	
	public void dismiss()
	{
	}
}
