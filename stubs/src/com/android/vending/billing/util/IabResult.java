/*
 * A stand-in for the in-app billing helper's IabResult, because the Google Play billing helper
 * sources are not served by any registry here. See IabHelper.
 */
package com.android.vending.billing.util;

public class IabResult
{
	private final int m_nResponse;
	private final String m_strMessage;

	IabResult(int nResponse, String strMessage)
	{
		m_nResponse = nResponse;
		m_strMessage = strMessage;
	}

	public int getResponse()
	{
		return m_nResponse;
	}

	public String getMessage()
	{
		return m_strMessage;
	}

	public boolean isFailure()
	{
		return m_nResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + m_strMessage + " (response: " + m_nResponse + ")";
	}
}
