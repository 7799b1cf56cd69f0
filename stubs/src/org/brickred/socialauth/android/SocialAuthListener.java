/*
 * A stand-in for SocialAuth Android's SocialAuthListener, because the SocialAuth library is not
 * served by any registry here.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T>
{
	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
