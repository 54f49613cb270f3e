/*
 * Downloads images or files over HTTP into a folder on external storage. Each file is named from
 * its URL, so a repeated call finds the file and skips the network. download and downloadfile
 * first check FileUtilts.isExist, then compare the reported content length with the free space
 * from freeSpaceOnSd, then hand the stream to FileUtilts.write2SDCARD. getInput opens a fresh
 * stream and saves nothing.
 */
package com.quatevo.helper;

import android.os.Environment;
import android.os.StatFs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImg {
	
	public void download(String url, String dir) {
		FileUtilts fUtils = new FileUtilts();
		String filename = url.replace("://", "_r3_").replace("/", "_").replace(".",
				"_");
		if (!fUtils.isExist(dir, filename)) {
			try {
				URL turl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) turl.openConnection();
				conn.setConnectTimeout(5000);
				int length = conn.getContentLength();
				// An unknown length comes back as -1 and passes this test. Free megabytes are
				// widened to long before multiplying, so the byte count cannot overflow int.
				if (length <= (long) this.freeSpaceOnSd() * 1024 * 1024) {
					InputStream input = conn.getInputStream();
					fUtils.write2SDCARD(dir, filename, input);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void downloadfile(String url, String name, String dir) {
		FileUtilts fUtils = new FileUtilts();
		// The raw name is appended after flattening, and the request URL is url+name.
		String filename = (url.replace("://", "_r3_").replace("/", "_").replace(".",
				"_") + name);
		if (!fUtils.isExist(dir, filename)) {
			try {
				URL turl = new URL(url+name);
				HttpURLConnection conn = (HttpURLConnection) turl.openConnection();
				conn.setConnectTimeout(5000);
				int length = conn.getContentLength();
				if (length <= (long) this.freeSpaceOnSd() * 1024 * 1024) {
					InputStream input = conn.getInputStream();
					fUtils.write2SDCARD(dir, filename, input);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rounds down to whole megabytes of space available on external storage.
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / (1024 * 1024);
		return (int) sdFreeMB;
	}

	public InputStream getInput(String urlstr) {
		InputStream input = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection hul = (HttpURLConnection) url.openConnection();
			hul.setConnectTimeout(5000);
			input = hul.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when opening the connection threw.
		return input;
	}
}
