/*
 * File helpers rooted at a fixed folder on external storage. Paths are joined by plain
 * concatenation as SDPATH + dir + name, so dir must end with a separator or be empty. write2SDCARD
 * creates the folder and the file, then copies a stream in 4096-byte chunks. GetCacheLength sums
 * file sizes under the root recursively, and DelFile empties a subfolder.
 */
package com.quatevo.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilts {
	private String SDPATH;

	public FileUtilts() {
		super();
		this.SDPATH = Environment.getExternalStorageDirectory() + "/com.quatevo_Edu/";
	}

	public String GetPath() {
		return SDPATH;
	}

	public File creaPath(String dir) {
		File file = new File(SDPATH + dir);
		file.mkdirs();
		return file;
	}

	public File creaFile(String dir, String fileName) throws Exception {
		File f = new File(SDPATH + dir + fileName);
		// createNewFile returns false without error if the file already exists; the
		// FileOutputStream that follows then overwrites it.
		f.createNewFile();
		return f;
	}

	public boolean isExist(String dir, String Filename) {
		File f = new File(SDPATH + dir + Filename);
		return f.exists();
	}

	// 向SDcard中写入文件
	public void write2SDCARD(String dir, String filename, InputStream input) {
		File file = null;
		try {
			creaPath(dir);
			file = creaFile(dir, filename);
			OutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int line = 0;
			while ((line = input.read(buffer)) != -1) {
				output.write(buffer, 0, line);
			}
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file would later count as complete in isExist.
			if (file != null) {
				file.delete();
			}
		}

	}
	
	public String getFName(String url){
		int start = url.lastIndexOf("/");
		// With no slash, lastIndexOf gives -1 and the whole string is returned.
		return url.substring(start+1);
	}

	/***
	 * 清除缓存文件夹
	 * 
	 * @param pFile
	 */
	private void DelPath(File pFile) {
		File[] files = pFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isDirectory()) {
					// Empties the subfolder first, because File.delete fails on a folder that is
					// not empty.
					DelPath(f);
					f.delete();
				} else {
					if (f.exists()) { // 判断是否存在
						f.delete();
					}
				}
			}
		}

	}

	private long getFileLength(File pFile, int length) {
		File[] files = pFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {
					length += f.length();
				} else if (f.isDirectory()) {
					// Each nested folder is counted from 0 and its total is added here.
					length += getFileLength(f, 0);
				}
			}
		}
		return length;
	}
	
	/***
	 * 获得缓存文件的大小
	 * @return
	 */
	public long GetCacheLength(){
		File mCacheDir = new File(SDPATH);
		return getFileLength(mCacheDir,0);
	}
	
	/***
	 * 清空指定的文件夹
	 */
	public boolean DelFile(String dir){
		File mCacheDir = new File(SDPATH + dir);
		// Only the contents are removed; the folder itself stays.
		DelPath(mCacheDir);
		return true;
	}
}
