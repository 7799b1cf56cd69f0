/*
 * Returns a new billing helper for the given context on every call, built with the public key
 * string held in this method.
 */
package com.melreto.song.util;

import android.content.Context;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabHelperInterface;

public class Iab
{
	public static IabHelperInterface get(Context context)
	{
		String strB64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		return new IabHelper(context, strB64EncodedPublicKey);
	}
}
