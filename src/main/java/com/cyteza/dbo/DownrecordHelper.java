/*
 * Reads and writes rows of the downrecord table as DownrecordInfo objects through typed getters
 * and setters, with drid as the key column. add supplies only wid and vtype, so drid is left to
 * whatever the table schema provides, and update and find then address a row by that drid. Each
 * method first puts the writable database into the shared db field. The list and count readers
 * append condition after "where 1=1 ", so it must be empty or begin with a clause such as " and
 * vtype=1".
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.DownrecordInfo;

import java.util.ArrayList;
import java.util.List;

public class DownrecordHelper {
	private String table_name = "downrecord";
	private String zid = "drid";
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public DownrecordHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(DownrecordInfo model) {
		// Any exception during the insert, including a failure to open the database, is caught and
		// ignored, so the caller gets no sign that no row was written. update, by contrast, lets
		// an SQLException from execSQL propagate.
		try {
			db = helper.getWritableDatabase();
			String strsql = "insert into " + table_name
					+ "(wid,vtype) values (?,?)";
			Object[] params = {
					ConvertHelper.ConvertToStr(model.GetWid()),
					ConvertHelper.ConvertToStr(model.GetVtype()) };
			db.execSQL(strsql, params);
		} catch (Exception ex) {
		}
	}

	public void update(DownrecordInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "update " + table_name + " set wid=?,vtype=? where "
				+ zid + "=?";
		// drid goes last to match the order of placeholders: the two set columns first, then the
		// where clause.
		Object[] params = {
				ConvertHelper.ConvertToStr(model.GetWid()),
				ConvertHelper.ConvertToStr(model.GetVtype()),
				ConvertHelper.ConvertToStr(model.GetDrid()) };
		db.execSQL(strsql, params);
	}

	public DownrecordInfo find(int zid_value) {
		db = helper.getWritableDatabase();
		DownrecordInfo model = null;
		String strsql = "select drid,wid,vtype from " + table_name + " where "
				+ zid + "=?";
		String[] params = { String.valueOf(zid_value) };
		Cursor ch = db.rawQuery(strsql, params);
		// Only the first match is read; with no match the method returns null.
		if (ch.moveToNext()) {
			model = new DownrecordInfo();
			model.SetDrid(ch.getInt(ch.getColumnIndex("drid")));
			model.SetWid(ch.getInt(ch.getColumnIndex("wid")));
			model.SetVtype(ch.getInt(ch.getColumnIndex("vtype")));
		}
		ch.close();
		return model;
	}

	/**
	 * sourceid is a comma-separated id list pasted into the SQL. isin picks between deleting those
	 * drids and deleting every other row, and an empty string deletes nothing.
	 */
	public void delete(Boolean isin, String sourceid) {
		if (!"".equals(sourceid)) {
			db = helper.getWritableDatabase();
			String strsql = "";
			if (isin) {
				strsql = "delete from " + table_name + " where " + zid
						+ " in (" + sourceid + ")";
			} else {
				strsql = "delete from " + table_name + " where " + zid
						+ " not in (" + sourceid + ")";
			}
			db.execSQL(strsql);
		}
	}

	public List<DownrecordInfo> getScrollData(int offset, int pagesize,
			String condition) {
		List<DownrecordInfo> listmodel = null;
		db = helper.getWritableDatabase();
		String strsql = "select drid,wid,vtype from " + table_name
				+ " where 1=1 " + condition + " limit ?,?";
		String[] params = { String.valueOf(offset), String.valueOf(pagesize) };
		Cursor ch = db.rawQuery(strsql, params);
		// An empty result gives null, not an empty list.
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<DownrecordInfo>();
			while (ch.moveToNext()) {
				DownrecordInfo model = new DownrecordInfo();
				model.SetDrid(ch.getInt(ch.getColumnIndex("drid")));
				model.SetWid(ch.getInt(ch.getColumnIndex("wid")));
				model.SetVtype(ch.getInt(ch.getColumnIndex("vtype")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public List<DownrecordInfo> getData(String condition) {
		List<DownrecordInfo> listmodel = null;
		db = helper.getWritableDatabase();
		String strsql = "select drid,wid,vtype from " + table_name
				+ " where 1=1 " + condition;
		Cursor ch = db.rawQuery(strsql, null);
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<DownrecordInfo>();
			while (ch.moveToNext()) {
				DownrecordInfo model = new DownrecordInfo();
				model.SetDrid(ch.getInt(ch.getColumnIndex("drid")));
				model.SetWid(ch.getInt(ch.getColumnIndex("wid")));
				model.SetVtype(ch.getInt(ch.getColumnIndex("vtype")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public long getCount(String condition) {
		long count = 0;
		db = helper.getWritableDatabase();
		// Counts non-null drid values among the rows that match condition. The aggregate always
		// returns one row, so the guard below always passes.
		String strsql = "select count(" + zid + ") from " + table_name
				+ " where 1=1 " + condition;
		Cursor ch = db.rawQuery(strsql, null);
		if (ch.moveToNext()) {
			count = ch.getLong(0);
		}
		ch.close();
		return count;
	}

}
