/*
 * Runs an in-app purchase for one product. tryPurchasing stores the store SKU and the app's
 * product id, asks for payment authorization, and then launches the billing purchase flow with a
 * fresh random payload. The finish listener maps billing failures to listener callbacks and checks
 * that the returned payload and SKU match the request. Only then does it hand the order id to
 * LFIapAuthorizer, whose success records the product as purchased and downloaded. m_strIapId,
 * m_strProdId and m_strPayload hold only the latest request, so one instance serves one purchase
 * at a time.
 */
package com.melreto.song.activity.main.shop;

import android.app.Activity;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelperInterface;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.melreto.song.Global;
import com.melreto.song.net.helper.LFIapAuthorizer;
import com.melreto.song.util.Dev;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

public class PurchaseProduct
{
	private final int IAP_RC_REQUEST = 685514; // constant number for iab purchase request

	private Activity m_Activity;
	private IabHelperInterface m_IabHelper;
	private String m_strIapId;
	private String m_strProdId;
	private Listener m_Listener;
	private String m_strPayload;
	private final SecureRandom m_Random = new SecureRandom();

	public PurchaseProduct(final Activity activity, final IabHelperInterface iabHelper, final Listener listener)
	{
		m_Activity = activity;
		m_IabHelper= iabHelper;
		m_Listener = listener;
	}

	public void tryPurchasing(final String strIapProdId, final String strProdId)
	{
		m_strIapId = strIapProdId;
		m_strProdId= strProdId;

		new PaymentAuth(m_Activity, new PaymentAuth.Listener()
				{
					@Override
					public void onAuth()
					{
						// BigInteger(130, m_Random) is uniform over 0 to 2^130 minus one, and
						// toString(32) writes it in base 32, so a payload has at most 26 digits
						// (130 / 5 bits per digit).
						String payload = getNewPayLoad();
						m_strPayload = payload;
						// The SKU is lowercased with the default locale before launch. The finish
						// listener compares the returned SKU ignoring case, so a casing difference
						// does not fail that check.
						String strIapProdIdToLower = m_strIapId.toLowerCase(Locale.getDefault());
						Dev.toast(m_Activity, "try purchase "+ strIapProdIdToLower);
						if (isDestroyed()) // Activity was destroyed while waiting for callback.
						{
							if (m_Listener != null)
							{
								m_Listener.onFail();
							}
						}
						else
						{
							m_IabHelper.launchPurchaseFlow(m_Activity, strIapProdIdToLower, IAP_RC_REQUEST, getIabPurchaseFinListener(), payload);
						}
					}
				}).show();
	}

	protected boolean isDestroyed()
	{
		// True when the helper or the activity was passed in as null. Because the method is
		// protected, a subclass can widen what counts as destroyed.
		return m_IabHelper == null || m_Activity == null;
	}

	private IabHelper.OnIabPurchaseFinishedListener getIabPurchaseFinListener()
	{
		return new IabHelper.OnIabPurchaseFinishedListener()
		{
			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			{
				// Response codes are tested in order. Any failure other than the two named ones is
				// shown through Dev.alert and reported as onFail.
				if (result.isFailure())
				{
					int nResponse = result.getResponse();
					if (7 == nResponse) // item already owned
					{
						m_Listener.onItemAlreadyOwned(m_strIapId);
					}
					else if (-1005 == nResponse) // user cancelled
					{
						m_Listener.onCanceled();
					}
					else
					{
						Dev.alert(m_Activity, "Error purchasing: " + result);
						m_Listener.onFail();
					}
				}
				else if (!verifyDeveloperPayload(purchase))
				{
					Dev.alert(m_Activity, "Error purchasing. Authenticity verification failed.");
					m_Listener.onFail();
				}
				else if (!m_strIapId.equalsIgnoreCase(purchase.getSku()))
				{
					Dev.alert(m_Activity, "Error purchasing. result iap id is not equals from request iap id.");
					m_Listener.onFail();
				}
				else
				{
					String strOrderId = purchase.getOrderId();

					// The authorizer's callbacks drive the rest of the flow: onDownloadStart is
					// ignored and onDownloadComplete is forwarded. Only onSuccess records
					// m_strProdId in both the purchased set and the downloaded list before it
					// notifies the caller.
					LFIapAuthorizer auth = new LFIapAuthorizer(m_Activity, true, new LFIapAuthorizer.Listener()
							{
								@Override
								public void onDownloadStart() {
								}

								@Override
								public void onDownloadComplete() {
									m_Listener.onDownloadComplete();
								}


								public void onSuccess()
									{
										Global.get(m_Activity).getPurchasedProducts().add(m_strProdId);
										Global.get(m_Activity).getDownloadedProducts().addProdId(m_strProdId);
										m_Listener.onSuccess();
									} // end of onSuccess()

								public void onFail()
									{
										m_Listener.onFail();
									} // end of onFail()
							});

					LFIapAuthorizer.LFPurchase lfPurchase = auth.new LFPurchase();

					lfPurchase.prodId = m_strProdId;
					lfPurchase.iapProdId = m_strIapId;
					lfPurchase.strOrderNo = strOrderId;
					auth.auth(lfPurchase);
					// Fires as soon as auth() returns, without waiting for any authorizer
					// callback.
					m_Listener.onStartDownload();
				}
			}
		};
	}

	// developer payload is a new random value for each purchase request.
	private String getNewPayLoad() { return new BigInteger(130, m_Random).toString(32); }

	/**
	 * Developer payload must match the value sent with the purchase request.
	 */
	private boolean verifyDeveloperPayload(Purchase p)
	{
		// A null purchase, or no payload yet, counts as failure. Only the latest payload is kept,
		// so every finish event is checked against the most recent request.
		return p != null && m_strPayload != null && m_strPayload.equals(p.getDeveloperPayload());
	}

	public interface Listener
	{
		public void onSuccess();
		public void onFail();
		public void onItemAlreadyOwned(final String strIapProdId);
		public void onCanceled();
		public void onStartDownload();
		public void onDownloadComplete();
	}
}
