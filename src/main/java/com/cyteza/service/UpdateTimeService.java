/*
 * Stores time strings in a separate "updatetime" preferences file, one per key chosen by the
 * caller. GetTime returns an empty string for a key that was never set. CleanDate removes every
 * key in this file at once.
 */
package com.cyteza.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UpdateTimeService {

	
	private static String filename = "updatetime";
	
	public void setTime(Context context, String timevalue, String sharekey)
	{
		Activity _activity = (Activity) context;
		SharedPreferences sharedata = _activity.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString(sharekey, timevalue);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}
	
	public String GetTime(Context context,String sharekey)
	{
		String updatetime = "";
		Activity _activity = (Activity) context;
		SharedPreferences preferences = _activity.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		// The empty default lets callers tell an unset key from a stored time.
		updatetime = preferences.getString(sharekey, "");
		
		return updatetime;
	}
	public void CleanDate(Context context)
	{
		Activity _activity = (Activity) context;
		SharedPreferences sharedata = _activity.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// clear removes only the keys in "updatetime"; the "setting" file used by the font and
		// brightness services is untouched.
		editor.clear();
		editor.commit();
	}
}
