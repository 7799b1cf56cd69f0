package com.android.vending.billing.util;

/**
 * For tests only (not a test): makes the billing stand-in paid for a SKU by adding an owned
 * purchase to IabHelper.s_Owned, and unpaid again. Nothing in the app can reach it.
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

	public static void clear()
	{
		IabHelper.s_Owned.clear();
	}
}
