/*
 * Persists CurriculumcategoryInfo objects in the SQLite table curriculumcategory, with ccid as the
 * key. Each call opens a writable database through the DBOpenHelper created at construction and
 * runs one statement. Property slots 0 to 4 correspond to ccid, sid, ccname, ccindex and Isshow.
 * Inserts, updates and reads share this mapping. Listing, counting and deleting accept a raw
 * condition fragment appended to the where clause.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CurriculumcategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class CurriculumcategoryHelper {

	private String table_name = "curriculumcategory";// 表名
	/**
	 * zid is reused in the where clauses of update, find, delete and getCount.
	 */
	private String zid = "ccid";// 主键
	/**
	 * db is overwritten at the top of each method and shares nothing between calls.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public CurriculumcategoryHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 插入数据
	public void add(CurriculumcategoryInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "insert into " + table_name + "(ccid,sid,ccname,ccindex,Isshow) values (?,?,?,?,?)";
		// The five values are bound in column order, so slot 0 supplies ccid explicitly on insert.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(0)),
				ConvertHelper.ConvertToStr(entity.getProperty(1)), ConvertHelper.ConvertToStr(entity.getProperty(2)),
				ConvertHelper.ConvertToStr(entity.getProperty(3)), ConvertHelper.ConvertToStr(entity.getProperty(4)) };
		db.execSQL(strsql, params);
	}

	// 更新数据
	public void update(CurriculumcategoryInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "update " + table_name + " set sid=?,ccname=?,ccindex=?,Isshow=? where " + zid + "=?";
		// Slots 1 to 4 fill the set list, and slot 0 (ccid) is bound last for the where
		// placeholder. An unknown ccid updates no rows without failing.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(1)),
				ConvertHelper.ConvertToStr(entity.getProperty(2)), ConvertHelper.ConvertToStr(entity.getProperty(3)),
				ConvertHelper.ConvertToStr(entity.getProperty(4)), ConvertHelper.ConvertToStr(entity.getProperty(0)) };
		db.execSQL(strsql, params);
	}

	// 查找数据
	public CurriculumcategoryInfo find(int id) {
		CurriculumcategoryInfo entity;
		db = helper.getWritableDatabase();
		String strsql = "select ccid,sid,ccname,ccindex,Isshow from " + table_name + " where " + zid + "=?";
		// The int key is passed as a string because rawQuery takes string selection arguments.
		String[] params = new String[] { String.valueOf(id) };
		Cursor cursor = db.rawQuery(strsql, params);
		// Only the first matching row is mapped. The result is null when ccid is not found.
		if (cursor.moveToNext()) {
			entity = new CurriculumcategoryInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ccid")));
			entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
			// ccname is the only text column here. sid, ccindex and Isshow are read with getInt.
			entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ccname")));
			entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("ccindex")));
			entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("Isshow")));
		} else {
			entity = null;
		}
		cursor.close();
		return entity;
	}

	// 删除数据
	public void delete(Boolean type, String ids, String condition) {
		// ids 内容如：'1','2'
		// condition如：and sql
		if (!"".equals(ids)) {
			// Nothing is deleted, and the database is not opened, when ids is an empty string. ids
			// goes straight inside the parentheses, so it must be a ready-made list such as
			// '3','4'.
			db = helper.getWritableDatabase();
			// type为true，表示包含ids
			// type为false，表示不包含ids
			String strsql = "";
			// The Boolean is unboxed, so null would throw. true removes the listed ccids, false
			// removes all other rows, and both are further limited by condition.
			if (type) {
				strsql = "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
			} else {
				strsql = "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	// 分页获取数据
	public List<CurriculumcategoryInfo> getScrollData(int firstResult, int maxResult, String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumcategoryInfo> list = null;
		// condition follows "where 1=1 ", so it should be empty or begin with "and". The limit
		// placeholders are offset then row count.
		String strsql = "select ccid,sid,ccname,ccindex,Isshow from " + table_name + " where 1=1 " + condition
				+ " limit ?,?";
		// With firstResult 0 and maxResult 5, the first five filtered categories come back.
		String[] params = new String[] { String.valueOf(firstResult), String.valueOf(maxResult) };
		Cursor cursor = db.rawQuery(strsql, params);
		// Returns null instead of an empty list when the page holds no rows.
		if (cursor.getCount() > 0) {
			CurriculumcategoryInfo entity;
			list = new ArrayList<CurriculumcategoryInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumcategoryInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ccid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ccname")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("ccindex")));
				entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("Isshow")));
				list.add(entity);
			}
			cursor.close();
			return list;
		} else {
			cursor.close();
			return list;
		}
	}

	// 获取所有数据
	public List<CurriculumcategoryInfo> getData(String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumcategoryInfo> list = null;
		// Same mapping as getScrollData without paging. An empty result yields null.
		String strsql = "select ccid,sid,ccname,ccindex,Isshow from " + table_name + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.getCount() > 0) {
			CurriculumcategoryInfo entity;
			list = new ArrayList<CurriculumcategoryInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumcategoryInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ccid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ccname")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("ccindex")));
				entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("Isshow")));
				list.add(entity);
			}
			cursor.close();
			return list;
		} else {
			cursor.close();
			return list;
		}
	}

	// 获取记录数 condition如：and sql
	public long getCount(String condition) {
		db = helper.getWritableDatabase();
		long count = 0;
		// Counts rows with a non-null ccid that pass condition. The cursor is closed before
		// returning.
		String strsql = "select count(" + zid + ") from " + table_name + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

}
