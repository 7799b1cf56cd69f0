/*
 * A stand-in for the in-app billing helper's interface (com.android.vending.billing.util), because
 * the Google Play billing helper sources are not served by any registry here. See IabHelper.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface IabHelperInterface
{
	void startSetup(OnIabSetupFinishedListener listener);

	void queryInventoryAsync(boolean bQuerySkuDetails, List<String> listMoreSkus, QueryInventoryFinishedListener listener);

	void queryInventoryAsync(QueryInventoryFinishedListener listener);

	void launchPurchaseFlow(Activity act, String strSku, int nRequestCode, OnIabPurchaseFinishedListener listener, String strExtraData);

	boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data);

	void dispose();

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
