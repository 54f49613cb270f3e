/*
 * Declares one callback, refresh, that receives a Bitmap.
 */
package com.cyteza.inface;

import android.graphics.Bitmap;

public interface ImgCallBack {
	public void refresh(Bitmap bit);
}
