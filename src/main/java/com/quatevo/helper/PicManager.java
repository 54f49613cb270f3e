/*
 * Looks up bitmaps in the map shared with ImgLoader and falls back to the saved file, using the
 * same URL-to-name mapping as DownLoadImg. getFromCache returns the bitmap, while the _bool
 * variants only report whether it is present. Both store whatever they read back into the map. The
 * get-then-put steps run while holding the map's lock, so they are not split by other code in this
 * class that locks the map.
 */
package com.quatevo.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

public class PicManager {
	private Map<String, SoftReference<Bitmap>> imgCache;
	private FileUtilts fUtils;

	public PicManager(Map<String, SoftReference<Bitmap>> imgCache) {
		super();
		this.fUtils = new FileUtilts();
		this.imgCache = imgCache;
	}

	public Bitmap getFromCache(String url, String dir) {
		Bitmap bit = null;
		String filename = url.replace("://", "_r3_").replace("/", "_").replace(
				".", "_");
		// containsKey runs outside the lock. After any lookup the key is present, even if the
		// lookup failed, because misses also store a reference.
		if (imgCache.containsKey(url)) {
			synchronized (imgCache) {
				SoftReference<Bitmap> bitReference = imgCache.get(url);
				if (bitReference != null && bitReference.get() != null) {
					bit = bitReference.get();
				} else {
					// A null or cleared entry is read from the file again.
					bit = getFromSDcard(dir, filename);
					// Caches a reference even if the read failed; the next call reads again.
					imgCache.put(url, new SoftReference<Bitmap>(bit));
				}
			}
		} else {
			// Stores a reference even when null came back, so the next call takes the containsKey
			// branch and reads the file again.
			bit = getFromSDcard(dir, filename);
			imgCache.put(url, new SoftReference<Bitmap>(bit));
		}
		return bit;
	}

	public boolean getFromCache_bool(String url, String dir) {
		boolean bit = false;
		Bitmap bitmap;
		String filename = url.replace("://", "_r3_").replace("/", "_").replace(
				".", "_");
		if (imgCache.containsKey(url)) {
			synchronized (imgCache) {
				SoftReference<Bitmap> bitReference = imgCache.get(url);
				if (bitReference != null && bitReference.get() != null) {
					// A live bitmap counts as present without touching the file.
					bit = true;
				} else {
					// A null or cleared entry counts only if the file is there.
					bit = fUtils.isExist(dir, filename);
					if (bit) {
						bitmap = getFromSDcard(dir, filename);
						imgCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
			}
		} else {
			// The file is decoded only when it exists; an absent file leaves the map unchanged.
			bit = fUtils.isExist(dir, filename);
			if (bit) {
				bitmap = getFromSDcard(dir, filename);
				imgCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bit;
	}
	
	/**
	 * Checks only the file; named files are never kept in the memory map.
	 */
	public boolean getFileFromCache_bool(String url,String name, String dir) {
		boolean bit = false;
		String filename = (url.replace("://", "_r3_").replace("/", "_").replace(
				".", "_")+name);
		bit = fUtils.isExist(dir, filename);
		return bit;
	}

	private Bitmap getFromSDcard(String dir, String filename) {
		Bitmap bitmap = null;
		try {
			// A missing file throws here and gives null; no empty file is made.
			File file = new File(fUtils.GetPath() + dir + filename);
			FileInputStream fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
