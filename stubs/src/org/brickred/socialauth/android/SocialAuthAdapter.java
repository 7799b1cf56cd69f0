/*
 * A stand-in for SocialAuth Android's SocialAuthAdapter, because the SocialAuth library is not
 * served by any registry here. Plain: there is no sign-in service here, so authorize and
 * updateStatus report an error to their listener.
 */
package org.brickred.socialauth.android;

import android.content.Context;

public class SocialAuthAdapter
{
	public enum Provider
	{
		FACEBOOK, TWITTER
	}

	private final DialogListener m_DialogListener;

	public SocialAuthAdapter(DialogListener listener)
	{
		m_DialogListener = listener;
	}

	public void addProvider(Provider provider, int nIconId)
	{
	}

	public void authorize(Context context, Provider provider)
	{
		m_DialogListener.onError(new SocialAuthError("No sign-in service for " + provider + " here"));
	}

	public void updateStatus(String strMessage, SocialAuthListener<Integer> listener, boolean bShareAll)
	{
		listener.onError(new SocialAuthError("No sign-in service here: status not posted"));
	}
}
