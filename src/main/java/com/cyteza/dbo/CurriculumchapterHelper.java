/*
 * Persists CurriculumchapterInfo objects in the SQLite table curriculumchapter, keyed on ctid.
 * Each method fetches a writable database from the DBOpenHelper made in the constructor, then runs
 * a single statement. Property slots 0 to 5 hold ctid, cid, sid, ctname, ctindex and ctyear in
 * that order. All writes and reads address the slots by this index. Deletes, counts and listings
 * take a condition fragment that is concatenated after the where clause.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CurriculumchapterInfo;

import java.util.ArrayList;
import java.util.List;

public class CurriculumchapterHelper {

	private String table_name = "curriculumchapter";// 表名
	/**
	 * zid feeds the where clause of update, find, delete and getCount.
	 */
	private String zid = "ctid";// 主键
	/**
	 * Reassigned from helper in every method, so it holds no state between calls.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public CurriculumchapterHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 插入数据
	public void add(CurriculumchapterInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "insert into " + table_name + "(ctid,cid,sid,ctname,ctindex,ctyear) values (?,?,?,?,?,?)";
		// Binding order matches the column list, so slot 1 is cid and slot 2 is sid. The caller
		// provides ctid in slot 0.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(0)),
				ConvertHelper.ConvertToStr(entity.getProperty(1)), ConvertHelper.ConvertToStr(entity.getProperty(2)),
				ConvertHelper.ConvertToStr(entity.getProperty(3)), ConvertHelper.ConvertToStr(entity.getProperty(4)),
				ConvertHelper.ConvertToStr(entity.getProperty(5)) };
		db.execSQL(strsql, params);
	}

	// 更新数据
	public void update(CurriculumchapterInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "update " + table_name + " set cid=?,sid=?,ctname=?,ctindex=?,ctyear=? where " + zid + "=?";
		// The set list takes slots 1 to 5, and slot 0 (ctid) is bound last for the where clause. A
		// missing ctid changes no rows.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(1)),
				ConvertHelper.ConvertToStr(entity.getProperty(2)), ConvertHelper.ConvertToStr(entity.getProperty(3)),
				ConvertHelper.ConvertToStr(entity.getProperty(4)), ConvertHelper.ConvertToStr(entity.getProperty(5)),
				ConvertHelper.ConvertToStr(entity.getProperty(0)) };
		db.execSQL(strsql, params);
	}

	// 查找数据
	public CurriculumchapterInfo find(int id) {
		CurriculumchapterInfo entity;
		db = helper.getWritableDatabase();
		String strsql = "select ctid,cid,sid,ctname,ctindex,ctyear from " + table_name + " where " + zid + "=?";
		// rawQuery takes string arguments, so the int id is converted.
		String[] params = new String[] { String.valueOf(id) };
		Cursor cursor = db.rawQuery(strsql, params);
		// Reads only the first hit. The method returns null when no chapter has that ctid.
		if (cursor.moveToNext()) {
			entity = new CurriculumchapterInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ctid")));
			// sid is stored before cid, but each value goes to its own slot index (2 for sid, 1
			// for cid), so the call order does not affect the result.
			entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
			entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
			// ctname is read as text, and ctindex and ctyear as ints.
			entity.setProperty(3, cursor.getString(cursor.getColumnIndex("ctname")));
			entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("ctindex")));
			entity.setProperty(5, cursor.getInt(cursor.getColumnIndex("ctyear")));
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
			// An empty ids string leaves the table untouched. Otherwise ids is pasted verbatim
			// into the in list, for example '5','6'.
			db = helper.getWritableDatabase();
			// type为true，表示包含ids
			// type为false，表示不包含ids
			String strsql = "";
			// type must be non-null because it is unboxed. true deletes the listed ctids, and
			// false keeps them and deletes every other row matching condition.
			if (type) {
				strsql = "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
			} else {
				strsql = "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	// 分页获取数据
	public List<CurriculumchapterInfo> getScrollData(int firstResult, int maxResult, String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumchapterInfo> list = null;
		// The condition must be empty or start with "and", because it follows "where 1=1 ". The
		// limit binds offset before row count.
		String strsql = "select ctid,cid,sid,ctname,ctindex,ctyear from " + table_name + " where 1=1 " + condition
				+ " limit ?,?";
		// For example, firstResult 10 and maxResult 10 yield the second page of ten chapters.
		String[] params = new String[] { String.valueOf(firstResult), String.valueOf(maxResult) };
		Cursor cursor = db.rawQuery(strsql, params);
		// When the page is empty, null is returned rather than an empty list.
		if (cursor.getCount() > 0) {
			CurriculumchapterInfo entity;
			list = new ArrayList<CurriculumchapterInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumchapterInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ctid")));
				// As in find, sid goes to slot 2 and cid to slot 1 regardless of the order of
				// these calls.
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("ctname")));
				entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("ctindex")));
				entity.setProperty(5, cursor.getInt(cursor.getColumnIndex("ctyear")));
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
	public List<CurriculumchapterInfo> getData(String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumchapterInfo> list = null;
		// Unpaged version of getScrollData with the same row mapping. It also returns null when
		// nothing matches.
		String strsql = "select ctid,cid,sid,ctname,ctindex,ctyear from " + table_name + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.getCount() > 0) {
			CurriculumchapterInfo entity;
			list = new ArrayList<CurriculumchapterInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumchapterInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("ctid")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("ctname")));
				entity.setProperty(4, cursor.getInt(cursor.getColumnIndex("ctindex")));
				entity.setProperty(5, cursor.getInt(cursor.getColumnIndex("ctyear")));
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
		// count(ctid) ignores rows with a null ctid. The aggregate returns one row, read below,
		// and 0 is returned only if that row is absent.
		String strsql = "select count(" + zid + ") from " + table_name + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

}
