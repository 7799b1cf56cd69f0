/*
 * Shows a parent-check dialog that asks one question, picked at random from a string-array
 * resource, and compares the typed reply with the answer at the same index. show() fills the
 * question and answer fields first and then builds the dialog. Pressing confirm reports
 * onSuccessAuth or onFailedAuth to the listener that was set beforehand. Cancelling or dismissing
 * the dialog reports nothing.
 */
package com.melreto.song.activity.main.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melreto.song.R;

import java.util.Random;

public class PayQuestionVerifier
{
	private String m_strQuestion;
	private String m_strAnswer;
	
	private Activity m_Activity;
	private Listener m_Listener;

	public PayQuestionVerifier(final Activity activity)
	{
		m_Activity = activity;
	}

	/**
	 * Returns this so the call can be chained before show(). The listener must be set before
	 * confirm is pressed, because the click handler calls it directly.
	 */
	public PayQuestionVerifier setListener(final Listener listener)
	{
		m_Listener = listener;
		return this;
	}

	public void show()
	{
		setRandomQuestionAndAnswer();
		AlertDialog.Builder bld = new AlertDialog.Builder(m_Activity);
		bld.setTitle(R.string.verify_parent);
		bld.setMessage(m_strQuestion);

		bld.setCancelable(true);

		LayoutInflater inflater = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View editText = inflater.inflate(R.layout.input_password_edittext, null, false);

		bld.setView(editText);
		bld.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
					{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						EditText ed = (EditText)editText;
						String strInput = ed.getText().toString();
						// The match is exact and case-sensitive with no trimming, so a reply with
						// extra spaces counts as wrong.
						if (m_strAnswer.equals(strInput)==true)
						{
							m_Listener.onSuccessAuth();
						}
						else
						{
							m_Listener.onFailedAuth();
						}
					}
					});

		bld.setNegativeButton(R.string.cancle, null);

		bld.create().show();
	}

	private void setRandomQuestionAndAnswer()
	{
		Resources resources = m_Activity.getResources();

		String[] arQuestions = resources.getStringArray(R.array.arr_question);
		String[] arAnswers   = resources.getStringArray(R.array.arr_answer);

		// Draws an index from 0 to length minus one. An empty question array makes nextInt throw,
		// and the answer array needs an entry at every question index.
		int nRandomIdx = (new Random()).nextInt(arQuestions.length);

		m_strQuestion = arQuestions[nRandomIdx];
		m_strAnswer   = arAnswers[nRandomIdx];
	}

	public interface Listener
	{
		public void onSuccessAuth();
		public void onFailedAuth();
	}
}
