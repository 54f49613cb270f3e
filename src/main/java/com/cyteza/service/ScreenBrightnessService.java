/*
 * Reads and writes the system brightness and brightness mode through Settings.System, and applies
 * a brightness to the current Activity window. It also keeps a day/night flag under "bright" in
 * the "setting" preferences file. setScreen ties these together: it reads the system brightness
 * and checks the stored flag, where 1 means night. It then sets the system to manual mode and
 * applies a capped or floored value to the window only. Every method casts its Context to
 * Activity.
 */
package com.cyteza.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessService {
	private static String filename = "setting";
	private static final String sharekey = "bright";
	
	  /** 
	    * 获取屏幕的亮度模式 
	    *  
	    * @param context 
	    * @return 
	    */  
	   public int getScreenMode(Context context) {  
	       // If the mode cannot be read, the caller gets manual mode.
	       int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;  
		   Activity _activity = (Activity)context;
	       try {  
	           screenMode = Settings.System.getInt(_activity.getContentResolver(),  
	                   Settings.System.SCREEN_BRIGHTNESS_MODE);  
	       } catch (Exception e) {  
	   
	       }  
	       return screenMode;  
	   }  
	  
	   /** 
	    * 获取屏幕的亮度 
	    *  
	    * @param context 
	    * @return 
	    */  
	   public int getScreenBrightness(Context context) {  
	       // 255 is the top of the 0–255 system scale and is returned when the setting cannot be
	       // read.
	       int screenBrightness = 255;  
		   Activity _activity = (Activity)context;
	       try {  
	           screenBrightness = Settings.System.getInt(_activity.getContentResolver(),  
	                   Settings.System.SCREEN_BRIGHTNESS);  
	       } catch (Exception e) {  
	   
	       }  
	       return screenBrightness;  
	   }  
	  
	   /** 
	    * 设置亮度模式 
	    *  int mode = 0:手动模式 
	        int mode = 1:自动模式 
	    *  
	    * @param context 
	    * @param mode 
	    */  
	   public void setScreenMode( Context context,int mode )  
	   {  
		   Activity _activity = (Activity)context;
	       try {  
	           // Writing Settings.System needs the write-settings permission; a failure here is
	           // only printed and the mode stays unchanged.
	           Settings.System.putInt(_activity.getContentResolver(),  
	                   Settings.System.SCREEN_BRIGHTNESS_MODE, mode);  
	       } catch (Exception e) {  
	           e.printStackTrace();  
	       }  
	   }  
	   /** 
	    * 保存亮度设置状态 
	    *  
	    * @param context 
	    * @param brightness 
	    */  
	   public void saveScreenBrightness(Context context,int brightness) {  
	       Activity _activity = (Activity)context;
	       try {  
	           // This changes the stored system-wide value, unlike setScreenBrightness, which
	           // affects only this Activity's window.
	           Settings.System.putInt(_activity.getContentResolver(),  
	                   Settings.System.SCREEN_BRIGHTNESS, brightness);  
	       } catch (Exception e) {  
	           e.printStackTrace();  
	       }  
	   }  
	  
	   /** 
	    * 设置当前屏幕亮度 
	    *  
	    * @param context 
	    * @param brightness 
	    */  
	   public void setScreenBrightness(Context context, int brightness) {  
	       Activity _activity = (Activity) context;
	       Window window = _activity.getWindow();  
	       WindowManager.LayoutParams lp = window.getAttributes();  
	       // Scales the 0–255 value to the window's 0.0–1.0 range; e.g. 128 gives about 0.502.
	       // Values outside 0–255 are passed on unclamped.
	       lp.screenBrightness = brightness / 255.0f;  
	       window.setAttributes(lp);  
	   }  
	   public void setNight(Context context,int brightness)
	   {
	       setScreenMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
		   // Night caps the window brightness at 10: a system value of 200 gives 10, and a value
		   // of 5 stays 5.
		   if(brightness < 10)
		   {
			   setScreenBrightness(context, brightness);
		   }
		   else{
			   setScreenBrightness(context,10);
		   }
	   }
	   
	   public void setday(Context context,int brightness)
	   {
	       setScreenMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
	       // Day sets a floor of 150: a system value of 80 gives 150, and 200 stays 200.
	       if(brightness < 150)
	       {
	    	   setScreenBrightness(context,150);
	       }
	       else
	       {
			   setScreenBrightness(context, brightness);
	       }
	   }
	   
	   public void setScreen(Context context)
	   {
		  //获取当前系统亮度
			int screenbright = getScreenBrightness(context);
			// Any stored value other than 1, including the default 0, takes the day path.
			if(GetscreenType(context) == 1)//夜间模式
			{
				setNight(context,screenbright);
				
			}
			else
			{
				setday(context,screenbright);
			}
	   }
	   


		public int GetscreenType(Context context) {
			Activity _activity = (Activity) context;
			SharedPreferences preferences = _activity.getSharedPreferences(
					filename, Context.MODE_PRIVATE);
			// With nothing stored, 0 is returned, which setScreen treats as day.
			return preferences.getInt(sharekey, 0);

		}

		/**
		 * Only the flag is stored here; the window changes on the next setScreen call.
		 */
		public void SetscreenType(Context context, int screenType) {
			Activity _activity = (Activity) context;
			SharedPreferences sharedata = _activity.getSharedPreferences(
					filename, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putInt(sharekey, screenType);
			editor.commit();
		}
}
