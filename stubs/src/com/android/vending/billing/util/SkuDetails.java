/*
 * A stand-in for the in-app billing helper's SkuDetails, because the Google Play billing helper
 * sources are not served by any registry here. See IabHelper for where the prices come from.
 */
package com.android.vending.billing.util;

public class SkuDetails
{
	private final String m_strSku;
	private final String m_strPrice;

	SkuDetails(String strSku, String strPrice)
	{
		m_strSku = strSku;
		m_strPrice = strPrice;
	}

	public String getSku()
	{
		return m_strSku;
	}

	public String getPrice()
	{
		return m_strPrice;
	}
}
