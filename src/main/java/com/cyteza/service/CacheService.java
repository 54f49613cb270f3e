/*
 * Stores bitmaps as files in the context's cache directory and text in the app's private files
 * directory. Each successful bitmap write records the file's byte length in an LRU map capped at
 * MAX_CACHE_SIZE total bytes. When an entry is pushed out or removed, the map's callback deletes
 * that file from disk. getBitmap reads straight from disk and does not consult or refresh the map.
 * Text files are appended to with putFile and read back whole with getFile(String).
 */
package com.cyteza.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CacheService 
{	
	//内存缓存容量
	private static final int MAX_CACHE_SIZE = (1024 * 1024);
	private static BitmapFactory.Options sBitmapOptions = null;
	static 
	{
		sBitmapOptions = new BitmapFactory.Options();
		// Lets the system reclaim the pixel memory of bitmaps decoded by getBitmap when memory
		// runs low.
		sBitmapOptions.inPurgeable = true;
	}
	
	//内存缓存
	private final LruCache<String, Long> sFileCache = new LruCache<String, Long>(MAX_CACHE_SIZE) 
	{
			@Override
			public int sizeOf(String key, Long value) {
					// The weight is the byte length recorded by putBitmap; for example, two files
					// of 600000 bytes total 1200000, which exceeds 1048576, so the older entry is
					// evicted.
					return value.intValue();
			}

			@Override
			protected void entryRemoved(boolean evicted, String jsonUrl,
							Long oldValue, Long newValue) {
					File f = getFile(mCacheDir, jsonUrl);
					// newValue is null on eviction or remove, so the file on disk goes too; a put
					// that replaces an existing key passes the new length and keeps the freshly
					// written file.
					if(f != null && newValue == null){
						f.delete();
					}
			}
	};
	private File mCacheDir;
	private Context context;
	
	public CacheService(Context context)
	{
		mCacheDir = context.getCacheDir();
		this.context=context;
	}
	
	//获取文件的句柄
	private File getFile(File dir, String fieldname) 
	{
        return new File(dir, fieldname);
    }
	
	//保存图片，先尝试JPG再尝试PNG
	public boolean putBitmap(String field, Bitmap bitmap) 
	{
        boolean ret = false;
        File f = getFile(mCacheDir, field);
        // Null when the cache directory is missing or the file cannot be opened; nothing is
        // written then and false is returned.
        FileOutputStream fos = getOutputStream(field);
        if(fos == null){
        	return ret;
        }
       // PNG is tried only when the JPEG compress call returns false, and both write into the same
       // stream.
       if(
    		   bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos) ||  //尝试jpeg
    		   bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos) //尝试PNG格式
    		   ) 
       {
    	   ret = true;
       }
       try {
		fos.flush();
       } catch (IOException e) {
		e.printStackTrace();
       }
       try {
		fos.close();
       } catch (IOException e) {
		e.printStackTrace();
       }
       // The length is read after close so it covers every flushed byte; it becomes the entry's
       // weight in the LRU map.
       long filelength = f.length();

       if (ret) {
        	synchronized (sFileCache) {
        		// A put that pushes the total past MAX_CACHE_SIZE evicts the least recently used
        		// entries, and entryRemoved deletes their files.
        		sFileCache.put(field, filelength);
        	}
       }
        
       return ret;
    }
	
	//得到文件的输出流
	private FileOutputStream getOutputStream(String field) 
	{
        FileOutputStream fos = null;
        if (mCacheDir == null) 
        {
        	fos = null;
        } 
        else 
        {
        	try {
        				fos = new FileOutputStream(mCacheDir.getAbsolutePath() + File.separator + field);
        	} catch (FileNotFoundException e) {
        	e.printStackTrace();
        	}
        }
        return fos;
    }
	
	//获取bitmap
	public Bitmap getBitmap(String field)
	{
		Bitmap b = null;
		File dst = getFile(mCacheDir, field);
        if (dst != null) {
               try {
            	   // A missing file yields null.
            	   FileInputStream fis = new FileInputStream(dst);
            	   b = BitmapFactory.decodeStream(fis, null, sBitmapOptions);
            	   fis.close();
               } catch (IOException e) {
                       e.printStackTrace();
               }
        }
        return b;
	}
	
	//获得图像缓存大小
	public long getCacheLength()
	{
		
		long imageTotal = 0;
		// Sums only the direct entries of the cache directory; a subdirectory adds its own
		// File.length, not that of its contents.
		File[] files = mCacheDir.listFiles();
		if (files != null) 
		{
			for (int i = 0; i < files.length; i++) 
			{
				
				File file = files[i];
				imageTotal += file.length();
			}
		}
		
		return imageTotal;
	}
	
	//删除缓存数据
	public void DelFile()
	{
		
		// Deletes each direct entry of the cache directory; a non-empty subdirectory stays, since
		// File.delete fails on it, and sFileCache keeps its entries.
		File[] files = mCacheDir.listFiles();
		if (files != null) 
		{
			for (int i = 0; i < files.length; i++) 
			{
				File file = files[i];
				if (file.exists()) 
				{
					file.delete();
				}
				
			}
		}
		
	}
	
	//保存文件数据
	public boolean putFile(String myfilename,String realdata)
	{
		boolean ret = false;
		try 
		{ 
			 //追加模式写入
			 FileOutputStream outStream=context.openFileOutput(myfilename, Context.MODE_APPEND);
			 outStream.write(realdata.getBytes());
			 ret = true;
			 outStream.flush();
			 outStream.close();
		} 
		catch (FileNotFoundException e) 
		{ 
		}
		catch (IOException e) 
		{ 
		}
		return ret;
	}
	
	//获取文件数据
	public String getFile(String field)
	{
		// A missing file or a read error returns the empty string, so callers cannot tell either
		// apart from an empty file.
		String ret = "";
		try
		{ 
			 FileInputStream inStream=context.openFileInput(field);
			 // Decodes with the platform default charset, matching the getBytes call in putFile.
			 InputStreamReader reader=new InputStreamReader(inStream);
			 StringBuffer sb=new StringBuffer();
			 int c;
			 while((c=reader.read())!=-1)
			 {
			     sb.append((char)c);
			 }
			 inStream.close();
			 ret = sb.toString();
		} 
		catch (FileNotFoundException e) 
		{ 
		}
		catch (IOException e) 
		{
		}
		return ret;
	}
	
	
}
