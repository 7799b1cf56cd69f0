/*
 * Confirms a payment before it goes ahead. When a pay password is stored, the password dialog is
 * shown; otherwise a random parent question is asked. On either path a successful check calls the
 * listener's onAuth. A failed check shows an error alert without calling the listener, so the
 * caller never proceeds.
 */
package com.melreto.song.activity.main.shop;

import android.app.Activity;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.util.Alert;
import com.melreto.song.util.DialogPayPasswordVerifier;

public class PaymentAuth
{
	private Activity m_Activity;
	private Listener m_Listener;

	public PaymentAuth(final Activity activity, final Listener listener)
	{
		m_Activity = activity;
		m_Listener = listener;
	}

	public void show()
	{
		String strPayPw = Global.get(m_Activity).getPayPassword();
		// Only a null stored password sends the user to the question path.
		if (strPayPw != null)
		{
			authByPassword();
		}
		else
		{
			authByQuestion();
		}
	}

	private void authByQuestion()
	{
		new PayQuestionVerifier(m_Activity)
				.setListener(new PayQuestionVerifier.Listener()
						{
							public void onSuccessAuth()
							{
								m_Listener.onAuth();
							}

							public void onFailedAuth()
							{
								Alert.show(m_Activity, R.string.incorrect_answer);
							}
						})
				.show();
	}

	private void authByPassword()
	{
		new DialogPayPasswordVerifier(m_Activity)
				.setListener(new DialogPayPasswordVerifier.Listener()
						{
							public void onSuccessAuth()
							{
								m_Listener.onAuth();
							}

							public void onFailedAuth()
							{
								Alert.show(m_Activity, R.string.failed_password_auth);
							}
						})
				.setTitle(R.string.verify_payauth)
				.setMsg(R.string.verify_payauth_locked_password)
				.show();
	}

	public interface Listener
	{
		public void onAuth();
	}
}
