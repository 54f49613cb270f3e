/*
 * Maps rows of the dotopic table to DotopicInfo objects and back, with tid as the key column.
 * Model slots 0 to 5 match the columns tid, cid, sid, cpid, manswer and isright in that order, and
 * the insert, the update and all three readers depend on that mapping. Each method first puts the
 * writable database into the shared db field, so no call order is needed after construction. The
 * list and count readers append the condition as raw SQL after a fixed "where 1=1 ", so a
 * condition must be empty or start with a clause such as " and cid=3" or " order by tid".
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.DotopicInfo;

import java.util.ArrayList;
import java.util.List;

public class DotopicHelper {
	/**
	 * Table and key names are joined into every statement; zid is the column that update, find,
	 * delete and getCount match on.
	 */
	private String table_name = "dotopic";
	private String zid = "tid";
	/**
	 * Each method overwrites this with the handle returned by the helper, so it only holds the
	 * handle from the most recent call.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public DotopicHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(DotopicInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "insert into "
				+ table_name
				+ "(tid,cid,sid,cpid,manswer,isright) values (?,?,?,?,?,?)";
		// ConvertToStr turns every slot into a String, so all six values are bound as text.
		Object[] params = {
				ConvertHelper.ConvertToStr(model
						.getProperty(0)),
				ConvertHelper.ConvertToStr(model
						.getProperty(1)),
				ConvertHelper.ConvertToStr(model
						.getProperty(2)),
				ConvertHelper.ConvertToStr(model
						.getProperty(3)),
				ConvertHelper.ConvertToStr(model
						.getProperty(4)),
				ConvertHelper.ConvertToStr(model
						.getProperty(5)) };
		db.execSQL(strsql, params);
	}

	public void update(DotopicInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "update "
				+ table_name
				+ " set cid=?,sid=?,cpid=?,manswer=?,isright=? where "
				+ zid + "=?";
		// Slot 0 (tid) is bound last because its placeholder comes last, after the five set
		// columns.
		Object[] params = {
				ConvertHelper.ConvertToStr(model
						.getProperty(1)),
				ConvertHelper.ConvertToStr(model
						.getProperty(2)),
				ConvertHelper.ConvertToStr(model
						.getProperty(3)),
				ConvertHelper.ConvertToStr(model
						.getProperty(4)),
				ConvertHelper.ConvertToStr(model
						.getProperty(5)),
				ConvertHelper.ConvertToStr(model
						.getProperty(0)) };
		db.execSQL(strsql, params);
	}

	public DotopicInfo find(int zid_value) {
		db = helper.getWritableDatabase();
		DotopicInfo model = null;
		String strsql = "select tid,cid,sid,cpid,manswer,isright from "
				+ table_name + " where " + zid + "=?";
		String[] params = { String.valueOf(zid_value) };
		Cursor ch = db.rawQuery(strsql, params);
		// Only the first matching row is read; when nothing matches, model stays null, so callers
		// must check for null.
		if (ch.moveToNext()) {
			model = new DotopicInfo();
			model.setProperty(0, ch.getInt(ch
					.getColumnIndex("tid")));
			model.setProperty(1, ch.getInt(ch
					.getColumnIndex("cid")));
			model.setProperty(2, ch.getInt(ch
					.getColumnIndex("sid")));
			model.setProperty(3, ch.getInt(ch
					.getColumnIndex("cpid")));
			// manswer is read as a string, and every other column as an int.
			model.setProperty(4, ch.getString(ch
					.getColumnIndex("manswer")));
			model.setProperty(5, ch.getInt(ch
					.getColumnIndex("isright")));
		}
		ch.close();
		return model;
	}

	/**
	 * sourceid is pasted into the IN list as written. For example, "3,5,8" with isin true deletes
	 * tids 3, 5 and 8, and with isin false deletes every other row. An empty sourceid skips the
	 * delete entirely, so "not in" never runs with an empty list. A null isin throws on unboxing.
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

	public List<DotopicInfo> getScrollData(int offset, int pagesize,
			String condition) {
		List<DotopicInfo> listmodel = null;
		db = helper.getWritableDatabase();
		String strsql = "select tid,cid,sid,cpid,manswer,isright from "
				+ table_name + " where 1=1 " + condition + " limit ?,?";
		String[] params = { String.valueOf(offset), String.valueOf(pagesize) };
		Cursor ch = db.rawQuery(strsql, params);
		// When no row matches, the method returns null, not an empty list.
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<DotopicInfo>();
			while (ch.moveToNext()) {
				DotopicInfo model = new DotopicInfo();
				model.setProperty(0, ch.getInt(ch
						.getColumnIndex("tid")));
				model.setProperty(1, ch.getInt(ch
						.getColumnIndex("cid")));
				model.setProperty(2, ch.getInt(ch
						.getColumnIndex("sid")));
				model.setProperty(3, ch.getInt(ch
						.getColumnIndex("cpid")));
				model.setProperty(4, ch.getString(ch
						.getColumnIndex("manswer")));
				model.setProperty(5, ch.getInt(ch
						.getColumnIndex("isright")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public List<DotopicInfo> getData(String condition) {
		List<DotopicInfo> listmodel = null;
		db = helper.getWritableDatabase();
		String strsql = "select tid,cid,sid,cpid,manswer,isright from "
				+ table_name + " where 1=1 " + condition;
		// No arguments are bound, so any values must already be written into condition.
		Cursor ch = db.rawQuery(strsql, null);
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<DotopicInfo>();
			while (ch.moveToNext()) {
				DotopicInfo model = new DotopicInfo();
				model.setProperty(0, ch.getInt(ch
						.getColumnIndex("tid")));
				model.setProperty(1, ch.getInt(ch
						.getColumnIndex("cid")));
				model.setProperty(2, ch.getInt(ch
						.getColumnIndex("sid")));
				model.setProperty(3, ch.getInt(ch
						.getColumnIndex("cpid")));
				model.setProperty(4, ch.getString(ch
						.getColumnIndex("manswer")));
				model.setProperty(5, ch.getInt(ch
						.getColumnIndex("isright")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public long getCount(String condition) {
		long count = 0;
		db = helper.getWritableDatabase();
		// count(tid) skips rows whose tid is null. The aggregate always yields one row, so the
		// method returns 0 only when no row qualifies.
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
