/*
 * Saves a font choice index in the private "setting" preferences file and turns an index into a
 * text size. GetFont returns the middle index when nothing is stored, and GetFontSize maps that
 * index to a size.
 */
package com.cyteza.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FontService {
	
	private static String filename = "setting";
	private static final String sharekey = "fontsize";
	
	private static final int _big = 0;
	private static final int _mid = 1;
	private static final int _small = 2;
	
	private static final int bigsize = 20;
	private static final int midsize = 18;
	private static final int smallsize = 16;
	
	
	public void setFont(Context context, int fontSize)
	{
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException.
		Activity _activity = (Activity) context;
		SharedPreferences sharedata = _activity.getSharedPreferences(
				filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putInt(sharekey, fontSize);
		editor.commit();
	}
	public int GetFont(Context context)
	{
		Activity _activity = (Activity) context;
		SharedPreferences preferences = _activity
				.getSharedPreferences(filename,
						Context.MODE_PRIVATE);
		// When no value was ever saved, the default is _mid, so GetFontSize gives 18.
		return preferences.getInt(sharekey, _mid);
	}
	
	public int GetFontSize(int fontindex)
	{
		// Any index other than 0, 1 or 2 falls through to this 12; e.g. 0 gives 20, 2 gives 16, 5
		// gives 12.
		int fontsize = 12;
		
		switch(fontindex)
		{
		  case _big:
				fontsize = bigsize;
			  break;
		  case _mid:
			  fontsize = midsize;
			  break;
		  case _small:
			  fontsize = smallsize;
			  break;
			default:
				break;
		}
		
		return fontsize;
	} 
}
