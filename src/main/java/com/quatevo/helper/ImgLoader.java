/*
 * Loads bitmaps by URL through three layers: a soft-reference memory map, files on external
 * storage, and the network. PicManager shares the map and handles the first two layers. On a miss,
 * a five-thread pool saves the file with DownLoadImg, then decodes the image from a second HTTP
 * stream. It caches the result and posts callbacks through a Handler to the thread that built this
 * object.
 */
package com.quatevo.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cyteza.inface.ImgCallBack;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImgLoader {
	private DownLoadImg downImg;
	private PicManager pm;
	/**
	 * Shared with PicManager, which locks on this map; the synchronized map locks each put here.
	 */
	final Map<String, SoftReference<Bitmap>> imgCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the thread that creates the object, so the object must be built on a
	 * thread that has a Looper.
	 */
	private Handler mhandler = new Handler();

	public ImgLoader() {
		super();
		this.downImg = new DownLoadImg();
		this.pm = new PicManager(imgCache);
	}

	/**
	 * On a hit, returns the bitmap at once. On a miss, returns null, and callBack.refresh runs
	 * later only if decoding succeeds.
	 */
	public Bitmap loadImg(final String url, final String dir, final ImgCallBack callBack){
		Bitmap bitmap = null;
		try {
			bitmap = pm.getFromCache(url, dir);
			if (bitmap == null) {
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						downImg.download(url, dir);
						// Decodes from a new network stream, not from the file just saved.
						final Bitmap bit = BitmapFactory.decodeStream(downImg
								.getInput(url));
						if (bit != null) {
							imgCache.put(url, new SoftReference<Bitmap>(bit));
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.refresh(bit);
								}
							});
						}
					}
				});
			}
		} catch (Exception e) {
		}
		
		return bitmap;
	}

	/**
	 * Returns true when memory or file already holds the image. Otherwise returns false, and
	 * callBack.refresh runs later, receiving null if decoding failed.
	 */
	public boolean SetImg(final String url, final String dir,
			final ImgCallBack callBack) {
		boolean result = false;
		try {
			if (!pm.getFromCache_bool(url, dir)) {
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						downImg.download(url, dir);
						final Bitmap bit = BitmapFactory.decodeStream(downImg
								.getInput(url));
						if (bit != null) {
							imgCache.put(url, new SoftReference<Bitmap>(bit));
						} 
						// Unlike loadImg, the callback is posted even when bit is null.
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.refresh(bit);
							}
						});
					}
				});
			} else {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Only saves the file; nothing is decoded or put in memory.
	 */
	public boolean SaveImg(final String url, final String dir) {
		boolean result = false;
		try {
			if (!pm.getFromCache_bool(url, dir)) {
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						downImg.download(url, dir);
					}
				});
			} else {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Same pattern as SaveImg, but for url+name; presence is judged by the file alone.
	 */
	public boolean SaveFile(final String url, final String name, final String dir) {
		boolean result = false;
		try {
			if (!pm.getFileFromCache_bool(url,name, dir)) {
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						downImg.downloadfile(url,name, dir);
					}
				});
			} else {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

}
