/*
 * Stores and loads CurriculumInfo rows in the SQLite table curriculum, keyed on cid. Every method
 * first gets a writable database from the DBOpenHelper built in the constructor, keeps it in db,
 * and then runs one SQL statement. Entity property slots 0 to 8 map in order to cid, sid, ccid,
 * cname, effectivetime, uptime, Islink, cids and cyear. Writes and reads use this same order.
 * Deletes, counts and listings can be narrowed by a condition fragment that is appended after the
 * where clause.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CurriculumInfo;

import java.util.ArrayList;
import java.util.List;

public class CurriculumHelper {

	private String table_name = "curriculum";// 表名
	/**
	 * update, find, delete and getCount all splice zid into their where clauses, so changing it
	 * retargets every one of them at once.
	 */
	private String zid = "cid";// 主键
	/**
	 * Every method reassigns db from helper before using it, so no call depends on what an earlier
	 * call left here.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public CurriculumHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 插入数据
	public void add(CurriculumInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "insert into " + table_name
				+ "(cid,sid,ccid,cname,effectivetime,uptime,Islink,cids,cyear) values (?,?,?,?,?,?,?,?,?)";
		// Bound values follow the column list exactly. Slot 0 is cid, so the caller supplies the
		// key and the database does not generate it.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(0)),
				ConvertHelper.ConvertToStr(entity.getProperty(1)), ConvertHelper.ConvertToStr(entity.getProperty(2)),
				ConvertHelper.ConvertToStr(entity.getProperty(3)), ConvertHelper.ConvertToStr(entity.getProperty(4)),
				ConvertHelper.ConvertToStr(entity.getProperty(5)), ConvertHelper.ConvertToStr(entity.getProperty(6)),
				ConvertHelper.ConvertToStr(entity.getProperty(7)), ConvertHelper.ConvertToStr(entity.getProperty(8)) };
		db.execSQL(strsql, params);
	}

	// 更新数据
	public void update(CurriculumInfo entity) {
		db = helper.getWritableDatabase();
		String strsql = "update " + table_name
				+ " set sid=?,ccid=?,cname=?,effectivetime=?,uptime=?,Islink=?,cids=?,cyear=? where " + zid + "=?";
		// Slot 0 (cid) is bound last because it fills the where placeholder, while slots 1 to 8
		// fill the set list in order. If no row has that cid, nothing changes and no error is
		// raised.
		Object[] params = new Object[] { ConvertHelper.ConvertToStr(entity.getProperty(1)),
				ConvertHelper.ConvertToStr(entity.getProperty(2)), ConvertHelper.ConvertToStr(entity.getProperty(3)),
				ConvertHelper.ConvertToStr(entity.getProperty(4)), ConvertHelper.ConvertToStr(entity.getProperty(5)),
				ConvertHelper.ConvertToStr(entity.getProperty(6)), ConvertHelper.ConvertToStr(entity.getProperty(7)),
				ConvertHelper.ConvertToStr(entity.getProperty(8)), ConvertHelper.ConvertToStr(entity.getProperty(0)) };
		db.execSQL(strsql, params);
	}

	// 查找数据
	public CurriculumInfo find(int id) {
		CurriculumInfo entity;
		db = helper.getWritableDatabase();
		String strsql = "select cid,sid,ccid,cname,effectivetime,uptime,Islink,cids,cyear from " + table_name + " where "
				+ zid + "=?";
		// rawQuery only accepts string selection arguments, so the int key is converted here.
		String[] params = new String[] { String.valueOf(id) };
		Cursor cursor = db.rawQuery(strsql, params);
		// Only the first matching row is read. When nothing matches, the method returns null, so
		// callers must check for it.
		if (cursor.moveToNext()) {
			entity = new CurriculumInfo();
			// Each getter matches how the column is mapped: sid, ccid, Islink and cyear are read
			// as int, and cname, effectivetime, uptime and cids as String.
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("cid")));
			entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
			entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("ccid")));
			entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cname")));
			entity.setProperty(4, cursor.getString(cursor.getColumnIndex("effectivetime")));
			entity.setProperty(5, cursor.getString(cursor.getColumnIndex("uptime")));
			entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Islink")));
			entity.setProperty(7, cursor.getString(cursor.getColumnIndex("cids")));
			entity.setProperty(8, cursor.getInt(cursor.getColumnIndex("cyear")));
		} else {
			entity = null;
		}
		// The cursor is closed on both the found and the not-found paths before returning.
		cursor.close();
		return entity;
	}

	// 删除数据
	public void delete(Boolean type, String ids, String condition) {
		// ids 内容如：'1','2'
		// condition如：and sql
		if (!"".equals(ids)) {
			// An empty ids string skips the delete entirely, without opening the database. ids is
			// pasted into the in list as is, so it must already be a comma-separated, quoted list.
			db = helper.getWritableDatabase();
			// type为true，表示包含ids
			// type为false，表示不包含ids
			String strsql = "";
			// type is unboxed here, so it must not be null. Example: ids "'1','2'", type false and
			// condition "" delete every row except cid 1 and 2.
			if (type) {
				strsql = "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
			} else {
				strsql = "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	// 分页获取数据
	public List<CurriculumInfo> getScrollData(int firstResult, int maxResult, String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumInfo> list = null;
		// The where 1=1 stub lets condition be empty or begin with "and …". A null condition would
		// append the literal text null.
		String strsql = "select cid,sid,ccid,cname,effectivetime,uptime,Islink,cids,cyear from " + table_name
				+ " where 1=1 " + condition + " limit ?,?";
		// The offset is bound first and the row count second, as SQLite's "limit offset,count"
		// expects. firstResult 20 with maxResult 10 returns rows 21 to 30 of the filtered set.
		String[] params = new String[] { String.valueOf(firstResult), String.valueOf(maxResult) };
		Cursor cursor = db.rawQuery(strsql, params);
		// With no matching rows the method returns null, not an empty list, so callers must test
		// for null before iterating.
		if (cursor.getCount() > 0) {
			CurriculumInfo entity;
			list = new ArrayList<CurriculumInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("ccid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cname")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("effectivetime")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("uptime")));
				entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Islink")));
				entity.setProperty(7, cursor.getString(cursor.getColumnIndex("cids")));
				entity.setProperty(8, cursor.getInt(cursor.getColumnIndex("cyear")));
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
	public List<CurriculumInfo> getData(String condition) {
		db = helper.getWritableDatabase();
		List<CurriculumInfo> list = null;
		// Works like getScrollData without the limit clause: every matching row is mapped into
		// slots 0 to 8, and the result is null when nothing matches.
		String strsql = "select cid,sid,ccid,cname,effectivetime,uptime,Islink,cids,cyear from " + table_name
				+ " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.getCount() > 0) {
			CurriculumInfo entity;
			list = new ArrayList<CurriculumInfo>();
			while (cursor.moveToNext()) {
				entity = new CurriculumInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("ccid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cname")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("effectivetime")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("uptime")));
				entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Islink")));
				entity.setProperty(7, cursor.getString(cursor.getColumnIndex("cids")));
				entity.setProperty(8, cursor.getInt(cursor.getColumnIndex("cyear")));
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
		// count(cid) counts only rows whose cid is not null, after the same condition filtering
		// the listings use.
		String strsql = "select count(" + zid + ") from " + table_name + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		// An aggregate query yields a single row. The 0 default is kept only if that row cannot be
		// read.
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

}
