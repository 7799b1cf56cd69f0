/*
 * A stand-in for SocialAuth Android's SocialAuthError, because the SocialAuth library is not served
 * by any registry here.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception
{
	public SocialAuthError(String strMessage)
	{
		super(strMessage);
	}
}
