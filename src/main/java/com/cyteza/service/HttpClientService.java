/*
 * Fetches JSON over an HTTP GET, with a new client on each call, and parses the response body into
 * a JSONObject or JSONArray. Any network or parse exception makes the method return null.
 * GetVersion reads the server address from a string resource, fetches an object from it and copies
 * four fields into a VersionInfo.
 */
package com.cyteza.service;

import android.content.Context;

import com.cyteza.android.R;
import com.cyteza.model.VersionInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientService {
	
	/**
	 * The Context is only used by GetVersion to look up the server URL resource.
	 */
	private Context context = null;
	public HttpClientService(Context context)
	{
		this.context = context;
	}
	
	public JSONObject GetJsonObject(String url)
	{
		JSONObject jsonobj = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			
			HttpResponse response = httpclient.execute(httpget);		
	        // The body is read and parsed whatever the HTTP status code is, so only an unparseable
	        // body or a network failure yields null.
	        String getstring = EntityUtils.toString(response.getEntity());
	        jsonobj = new JSONObject(getstring);
		} catch (Exception e) {
			  return null;
		}
		return jsonobj;
	}
	
	public JSONArray GetJsonArray(String url)
	{
		JSONArray jsonarray = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			
			HttpResponse response = httpclient.execute(httpget);		
	        String getstring = EntityUtils.toString(response.getEntity());
	        // A body that is a JSON object rather than an array fails to parse here and makes the
	        // method return null.
	        jsonarray = new JSONArray(getstring);
		} catch (Exception e) {
			  return null;
		}
		return jsonarray;
	}
	
	public VersionInfo GetVersion()
	{
		String url = context.getString(R.string.serverurl);
		VersionInfo versioninfo = null;
		JSONObject jsonobj = GetJsonObject(url);
		// A null result means the fetch or parse failed, and GetVersion then returns null too.
		if(jsonobj != null)
		{
			versioninfo = new VersionInfo();
			// The fields are set in order, so a missing or mistyped key stops at that setter and
			// the partly filled VersionInfo is still returned.
			try {
				versioninfo.setVersionCode(jsonobj.getInt("version"));
				versioninfo.setVersionName(jsonobj.getString("name"));
				versioninfo.setUrl(jsonobj.getString("url"));
				versioninfo.setDescription(jsonobj.getString("description"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return versioninfo;
	}
}
