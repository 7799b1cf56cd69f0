/*
 * Sends a request to the song server as an HTTP POST and hands the parsed JSON reply back through
 * a callback. The constructor fixes the User-Agent header; post() then marks the given NetProcess
 * as processing, builds the URL from the NetData's API name, and puts the whole JSON payload into
 * a single form field. An AsyncTask runs the request off the UI thread, and onPostExecute parses
 * the reply and calls the listener. Only after that does it set the NetProcess to success or fail,
 * so callers can either poll the process state or wait for the callback.
 */
package com.melreto.song.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.melreto.song.util.Dev;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Net
{
	/**
	 * Form field name under which the request's entire JSON text is sent as one value.
	 */
	private final String NET_DATA_KEY = "parm_string";
	/**
	 * Returned in place of a body when the request throws; it is not JSON, so onPostExecute treats
	 * it as a failed request.
	 */
	private final String STR_HTTP_REQUEST_FAILED = "HTTP_REQUEST_FAILED";
	/**
	 * Milliseconds; used for both the connect timeout and the socket read timeout.
	 */
	private final int REQUEST_TIMEOUT = 8000;
	
	public interface OnComleteListener
	{
		void onComplete(NetData result);
	}

	/**
	 * makeUrl appends the API name with no separator, so the base URL must end with '/'; with the
	 * default, "login" becomes ".../song/login".
	 */
	private String m_strServerUrl = System.getProperty("song.server.url", "http://api.example/song/");
	private String m_strHttpHeaderUserAgent;
	
	/**
	 * Builds the User-Agent sent with every request; for example ("Song", "1.0", "ModelX", "9")
	 * gives "Song:1.0/ModelX/Android:9".
	 */
	public	Net(String strProjectName, String strAppVer, String strModelname, String strOsVer)
	{
		m_strHttpHeaderUserAgent = strProjectName;
		m_strHttpHeaderUserAgent += ":";
		m_strHttpHeaderUserAgent += strAppVer;
		m_strHttpHeaderUserAgent += "/";
		m_strHttpHeaderUserAgent += strModelname;
		m_strHttpHeaderUserAgent += "/";
		m_strHttpHeaderUserAgent += "Android";
		m_strHttpHeaderUserAgent += ":";
		m_strHttpHeaderUserAgent += strOsVer;
	}
	
	public boolean isAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is false rather than an exception.
		return activeNetworkInfo == null ? false : activeNetworkInfo.isConnected();
	}
	
	public void post(NetProcess process, OnComleteListener listener, NetData netData)
	{
		// Set before the task starts, so the caller sees the Processing state right away.
		process.setNetProcessing();
		
		String strUrl = makeUrl(netData.getApiName());
		// The URL and form body are built on the calling thread, and the task captures them.
		ArrayList<BasicNameValuePair> arData = makeData(netData);
		
		class HTTPRequest extends AsyncTask<String, Integer, String>
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... arUrls)
			{
				HttpClient client = new DefaultHttpClient();
				setTimeOut(client);
				
				client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, m_strHttpHeaderUserAgent);
				
				HttpPost post = new HttpPost(arUrls[0]);
				try
				{
					// The JSON text is form-encoded as UTF-8, so non-ASCII characters in the
					// payload survive.
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(arData, HTTP.UTF_8);
					post.setEntity(ent);
					HttpResponse responsePost = client.execute(post);
					HttpEntity resEntity = responsePost.getEntity();
					return EntityUtils.toString(resEntity);
				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
					Dev.log("error:"+e);
				}
				catch(ClientProtocolException e)
				{
					e.printStackTrace();
					Dev.log("error:"+e);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					Dev.log("error:"+e);
				}
				// Reached after any of the three caught exceptions.
				return STR_HTTP_REQUEST_FAILED;
			}

			private void setTimeOut(HttpClient client)
			{
				client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						REQUEST_TIMEOUT);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, REQUEST_TIMEOUT);
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				super.onProgressUpdate(values);
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				
				NetData recved = null;
				boolean bIsSuccess = false;
				
				try
				{
					// Any reply that is not a JSON object, including the failure marker, throws
					// here and leaves recved null.
					JSONObject json = new JSONObject(result);
					recved = new NetData("", json);					
					bIsSuccess = true;
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				// The listener runs before the state is updated, so inside it isProcessing() is
				// still true, and on failure it receives null.
				listener.onComplete(recved);
				
				// The state only moves on from Processing; a state that has already been set
				// elsewhere is left alone.
				if (process.isProcessing())
				{
					if (bIsSuccess) process.setNetSuccess();
					else process.setNetFail();
				}
			}
			
			@Override
			protected void onCancelled()
			{
				super.onCancelled();
				// A cancelled request counts as a failure, and the listener is not called.
				process.setNetFail();
			}
		}
		
		// The URL arrives in doInBackground as arUrls[0].
		new HTTPRequest().execute(strUrl);
	}
	
	private String makeUrl(String apiName)
	{
		return m_strServerUrl + apiName;
	}

	private ArrayList<BasicNameValuePair> makeData(NetData netData)
	{
		String strData = netData.getData();
		ArrayList<BasicNameValuePair> r = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair nameValuePair = new BasicNameValuePair(NET_DATA_KEY, strData);
		r.add(nameValuePair);
		return r;
	}
}
