/*
 * A stand-in for SocialAuth Android's DialogListener, because the SocialAuth library is not served
 * by any registry here.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener
{
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
