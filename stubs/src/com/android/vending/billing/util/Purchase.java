/*
 * A stand-in for the in-app billing helper's Purchase, because the Google Play billing helper
 * sources are not served by any registry here. See IabHelper: only code among the tests makes one.
 */
package com.android.vending.billing.util;

public class Purchase
{
	private final String m_strOrderId;
	private final String m_strSku;
	private final String m_strDeveloperPayload;

	Purchase(String strOrderId, String strSku, String strDeveloperPayload)
	{
		m_strOrderId = strOrderId;
		m_strSku = strSku;
		m_strDeveloperPayload = strDeveloperPayload;
	}

	public String getOrderId()
	{
		return m_strOrderId;
	}

	public String getSku()
	{
		return m_strSku;
	}

	public String getDeveloperPayload()
	{
		return m_strDeveloperPayload;
	}
}
