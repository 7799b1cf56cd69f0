/*
 * A stand-in for Google Play in-app billing's IabHelper, because the Play billing service and the
 * helper's sources are not served by any registry here.
 *
 * The store answers UNPAID: setup succeeds, the inventory owns nothing, each requested SKU gets the
 * stand-in's one price (PRICE), and a purchase flow ends as cancelled by the user
 * (IABHELPER_USER_CANCELLED) with a null purchase. Every answer is posted to
 * the main looper, as the real helper answers asynchronously. handleActivityResult handles nothing.
 *
 * Test-only paid hooks: s_Owned, a package-private list of owned purchases, empty by default, and
 * s_bPaying, false by default. Nothing in the app can reach them; only a class placed in package
 * com.android.vending.billing.util among the tests can set them (Purchase's constructor is
 * package-private too). Owned purchases are listed by the inventory, and a purchase flow for an
 * owned SKU (case ignored) answers "item already owned", as the store does. While s_bPaying is set,
 * a purchase flow for another SKU is paid: it succeeds with a new order id, the SKU and the payload
 * the flow was started with, and the purchase is owned from then on.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper implements IabHelperInterface
{
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int IABHELPER_USER_CANCELLED = -1005;

	/** What every SKU costs in the stand-in's store. */
	static final String PRICE = "\u20a91,100";

	/** Owned purchases; empty, so unpaid. Only test code in this package adds to it. */
	static final List<Purchase> s_Owned = new ArrayList<Purchase>();

	/** Whether a purchase flow takes payment; false, so unpaid. Only test code in this package sets it. */
	static boolean s_bPaying;

	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String strBase64PublicKey)
	{
	}

	@Override
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	@Override
	public void queryInventoryAsync(final boolean bQuerySkuDetails, final List<String> listMoreSkus, final QueryInventoryFinishedListener listener)
	{
		final List<SkuDetails> listDetails = new ArrayList<SkuDetails>();
		if (bQuerySkuDetails && listMoreSkus != null)
		{
			for (String strSku : listMoreSkus)
			{
				listDetails.add(new SkuDetails(strSku, PRICE));
			}
		}
		final Inventory inv = new Inventory(listDetails, s_Owned);
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	@Override
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(false, null, listener);
	}

	@Override
	public void launchPurchaseFlow(Activity act, String strSku, int nRequestCode, final OnIabPurchaseFinishedListener listener, String strExtraData)
	{
		boolean bOwned = false;
		for (Purchase owned : s_Owned)
		{
			bOwned |= owned.getSku().equalsIgnoreCase(strSku);
		}
		Purchase purchase = null;
		IabResult result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		if (bOwned)
		{
			result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned");
		}
		else if (s_bPaying)
		{
			purchase = new Purchase("GPA." + (1000 + s_Owned.size()), strSku, strExtraData);
			s_Owned.add(purchase);
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
		}
		final Purchase purchaseFinal = purchase;
		final IabResult resultFinal = result;
		m_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabPurchaseFinished(resultFinal, purchaseFinal);
			}
		});
	}

	@Override
	public boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data)
	{
		return false;
	}

	@Override
	public void dispose()
	{
	}
}
