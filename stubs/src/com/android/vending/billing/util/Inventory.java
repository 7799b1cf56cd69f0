/*
 * A stand-in for the in-app billing helper's Inventory, because the Google Play billing helper
 * sources are not served by any registry here. See IabHelper.
 */
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory
{
	private final List<SkuDetails> m_listSkuDetails = new ArrayList<SkuDetails>();
	private final List<Purchase> m_listPurchases = new ArrayList<Purchase>();

	Inventory(List<SkuDetails> listSkuDetails, List<Purchase> listPurchases)
	{
		m_listSkuDetails.addAll(listSkuDetails);
		m_listPurchases.addAll(listPurchases);
	}

	public SkuDetails getSkuDetails(String strSku)
	{
		for (SkuDetails detail : m_listSkuDetails)
		{
			if (detail.getSku().equals(strSku))
				return detail;
		}
		return null;
	}

	public void visit(SkuVisitor visitor)
	{
		for (SkuDetails detail : m_listSkuDetails)
			visitor.onVisit(detail);
	}

	public void visit(PurchaseVisitor visitor)
	{
		for (Purchase purchase : m_listPurchases)
			visitor.onVisit(purchase);
	}

	public interface SkuVisitor
	{
		void onVisit(SkuDetails sku);
	}

	public interface PurchaseVisitor
	{
		void onVisit(Purchase purchase);
	}
}
