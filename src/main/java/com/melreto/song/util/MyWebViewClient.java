/*
 * Routes link loads in a WebView. Until the first page finishes, each URL loads inside the view.
 * After that, each link goes to an ACTION_VIEW intent so another app opens it.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient{
	private Activity m_Activity;
	private boolean m_bLoadUrlInside = true;

	public MyWebViewClient(Activity activity){
		m_Activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String strUrl){
		if(!m_bLoadUrlInside){
			m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
		}else{
			webView.loadUrl(strUrl);
		}
		// Returning true tells the WebView that this client handled the URL itself, in both
		// branches.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		m_bLoadUrlInside = false;
	}
}
