package com.android.vending.billing.util;

/**
 * For tests only (not a test): makes the billing stand-in paid (a SKU owned, or purchases paid),
 * and unpaid again. Nothing in the app can reach it.
 */
public final class PaidBilling
{
	private PaidBilling()
	{
	}

	public static void own(String strOrderId, String strSku)
	{
		IabHelper.s_Owned.add(new Purchase(strOrderId, strSku, ""));
	}

	public static void pay()
	{
		IabHelper.s_bPaying = true;
	}

	public static void clear()
	{
		IabHelper.s_Owned.clear();
		IabHelper.s_bPaying = false;
	}
}
