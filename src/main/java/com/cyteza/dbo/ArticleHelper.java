/*
 * Stores articles in SQLite across two tables: a summary table (article_list) and a content table
 * (article), linked by aid. Each method gets a writable database from DBOpenHelper into the shared
 * db field and runs one SQL statement or query. ArticleInfo property indexes fix the columns. The
 * summary table uses 0, 2, 3, 4, 5, 6, 9, 10, 14 and 15, and the content table uses 0, 1, 7, 8,
 * 11, 12, 13 and 16. Condition strings are appended after "where 1=1" or after the id filter, so
 * they must be empty or begin with " and ...".
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 资讯辅助类
 * 
 */
public class ArticleHelper {

	/**
	 * Reassigned by every method, so it holds whichever database the latest call opened.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String table_name_list = "article_list";
	private String table_name_content = "article";
	/**
	 * Key column used in every where clause, join and count in this class.
	 */
	private String zid = "aid";

	public ArticleHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 添加实现资讯列表
	 */
	public void add_list(ArticleInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "insert into "
				+ table_name_list
				+ "(aid,asimpletitle,alead,asource,areleasetime,aistop,akeys,updatetime,pcid,cid) values (?,?,?,?,?,?,?,?,?,?)";
		// The order must match the column list above: property 0 to aid, 2 to asimpletitle, and so
		// on up to 15 to cid. Every value is converted to a string first.
		Object[] params = {
				ConvertHelper.ConvertToStr(model.getProperty(0)),
				ConvertHelper.ConvertToStr(model.getProperty(2)),
				ConvertHelper.ConvertToStr(model.getProperty(3)),
				ConvertHelper.ConvertToStr(model.getProperty(4)),
				ConvertHelper.ConvertToStr(model.getProperty(5)),
				ConvertHelper.ConvertToStr(model.getProperty(6)),
				ConvertHelper.ConvertToStr(model.getProperty(9)),
				ConvertHelper.ConvertToStr(model.getProperty(10)),
				ConvertHelper.ConvertToStr(model.getProperty(14)),
				ConvertHelper.ConvertToStr(model.getProperty(15)) };
		db.execSQL(strsql, params);
	}

	/**
	 * 添加实体资讯
	 */
	public void add_content(ArticleInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "insert into "
				+ table_name_content
				+ "(aid,atitle,acontent,aannex,aisouturl,aouturl,isread,addtime) values (?,?,?,?,?,?,?,?)";
		// The order matches the column list: 0 to aid, 1 to atitle, 11 to acontent, 12 to aannex,
		// 7 to aisouturl, 8 to aouturl, 13 to isread, 16 to addtime.
		Object[] params = {
				ConvertHelper.ConvertToStr(model.getProperty(0)),
				ConvertHelper.ConvertToStr(model.getProperty(1)),
				ConvertHelper.ConvertToStr(model.getProperty(11)),
				ConvertHelper.ConvertToStr(model.getProperty(12)),
				ConvertHelper.ConvertToStr(model.getProperty(7)),
				ConvertHelper.ConvertToStr(model.getProperty(8)),
				ConvertHelper.ConvertToStr(model.getProperty(13)),
				ConvertHelper.ConvertToStr(model.getProperty(16)) };
		db.execSQL(strsql, params);
	}

	/**
	 * Rewrites every summary column but aid for the row with the model's aid. No row matches a
	 * missing aid, so nothing is inserted.
	 */
	public void update_list(ArticleInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "update "
				+ table_name_list
				+ " set asimpletitle=?,alead=?,asource=?,areleasetime=?,aistop=?,akeys=?,updatetime=?,pcid=?,cid=? where "
				+ zid + "=?";
		// aid comes last because it fills the final ? in the where clause.
		Object[] params = {
				ConvertHelper.ConvertToStr(model.getProperty(2)),
				ConvertHelper.ConvertToStr(model.getProperty(3)),
				ConvertHelper.ConvertToStr(model.getProperty(4)),
				ConvertHelper.ConvertToStr(model.getProperty(5)),
				ConvertHelper.ConvertToStr(model.getProperty(6)),
				ConvertHelper.ConvertToStr(model.getProperty(9)),
				ConvertHelper.ConvertToStr(model.getProperty(10)),
				ConvertHelper.ConvertToStr(model.getProperty(14)),
				ConvertHelper.ConvertToStr(model.getProperty(15)),
				ConvertHelper.ConvertToStr(model.getProperty(0)) };
		db.execSQL(strsql, params);
	}

	public void update_content(ArticleInfo model, int vtype) {
		db = helper.getWritableDatabase();
		String strsql;
		Object[] params;
		// Any other vtype leaves the stored isread untouched. Example: vtype 1 refreshes the
		// article text but keeps a row marked as read.
		if (vtype == 0) {// vtype为0时同时更新阅读状态
			// 更新资讯内容表
			strsql = "update "
					+ table_name_content
					+ " set atitle=?,acontent=?,aannex=?,aisouturl=?,aouturl=?,isread=?,addtime=? where "
					+ zid + "=?";
			// 替换参数名
			params = new Object[] {
					ConvertHelper.ConvertToStr(model.getProperty(1)),
					ConvertHelper.ConvertToStr(model.getProperty(11)),
					ConvertHelper.ConvertToStr(model.getProperty(12)),
					ConvertHelper.ConvertToStr(model.getProperty(7)),
					ConvertHelper.ConvertToStr(model.getProperty(8)),
					ConvertHelper.ConvertToStr(model.getProperty(13)),
					ConvertHelper.ConvertToStr(model.getProperty(16)),
					ConvertHelper.ConvertToStr(model.getProperty(0)) };
		} else {
			strsql = "update "
					+ table_name_content
					+ " set atitle=?,acontent=?,aannex=?,aisouturl=?,aouturl=?,addtime=? where "
					+ zid + "=?";
			// 替换参数名
			params = new Object[] {
					ConvertHelper.ConvertToStr(model.getProperty(1)),
					ConvertHelper.ConvertToStr(model.getProperty(11)),
					ConvertHelper.ConvertToStr(model.getProperty(12)),
					ConvertHelper.ConvertToStr(model.getProperty(7)),
					ConvertHelper.ConvertToStr(model.getProperty(8)),
					ConvertHelper.ConvertToStr(model.getProperty(16)),
					ConvertHelper.ConvertToStr(model.getProperty(0)) };
		}
		db.execSQL(strsql, params);
	}

	/**
	 * 反查一个实体
	 */
	public ArticleInfo find(int id) {
		// Stays null when no content row has this id or no summary row matches it, since the query
		// uses an inner join.
		ArticleInfo model = null;
		db = helper.getWritableDatabase();
		// Source and release time come from the summary table and the rest from the content table.
		// ifnull turns a NULL addtime into an empty string.
		String strsql = "select a.aid,a.atitle,b.asource,b.areleasetime,a.acontent,a.aannex,a.aisouturl,a.aouturl,a.isread,ifnull(a.addtime,'') as addtime from "
				+ table_name_content
				+ " a inner join "
				+ table_name_list
				+ " b on a.aid=b.aid where a."
				+ zid + "=?";
		String[] params = { String.valueOf(id) };
		Cursor cursor = db.rawQuery(strsql, params);
		if (cursor.moveToNext()) {
			model = new ArticleInfo();
			// 实例化属性
			model.setProperty(0, cursor.getInt(cursor.getColumnIndex("aid")));
			model.setProperty(1, cursor.getString(cursor.getColumnIndex("atitle")));
			model.setProperty(4, cursor.getString(cursor.getColumnIndex("asource")));
			model.setProperty(5, cursor.getString(cursor.getColumnIndex("areleasetime")));
			model.setProperty(11, cursor.getString(cursor.getColumnIndex("acontent")));
			model.setProperty(12, cursor.getString(cursor.getColumnIndex("aannex")));
			// aisouturl and isread are read back as ints, although the writes pass them as
			// strings.
			model.setProperty(7, cursor.getInt(cursor.getColumnIndex("aisouturl")));
			model.setProperty(8, cursor.getString(cursor.getColumnIndex("aouturl")));
			model.setProperty(13, cursor.getInt(cursor.getColumnIndex("isread")));
			model.setProperty(16, cursor.getString(cursor.getColumnIndex("addtime")));

		}
		cursor.close();
		return model;
	}

	/**
	 * 
	 * 删除资讯（删除类型,id数组除去或包含,条件）
	 */
	public void delete_list(Boolean type, String ids, String condition) {
		// ids is placed as-is inside in(...), so it must be a comma-separated list of numbers. An
		// empty string skips the delete. Example: type true, ids "3,5", condition "" gives "delete
		// from article_list where aid in (3,5)". type false keeps only those rows.
		if (!"".equals(ids)) {
			db = helper.getWritableDatabase();
			String strsql;
			if (type)// true=包含ids删除
			{
				strsql = "delete from " + table_name_list + " where " + zid
						+ " in (" + ids + ")" + condition;
			} else {
				strsql = "delete from " + table_name_list + " where " + zid
						+ " not in (" + ids + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	/**
	 * 
	 * 删除资讯（删除类型,id数组除去或包含,条件）
	 */
	public void delete_content(Boolean type, String ids, String condition) {
		// Works like delete_list but on the content table; the two tables are never cleaned
		// together.
		if (!"".equals(ids)) {
			db = helper.getWritableDatabase();
			String strsql;
			if (type)// true=包含ids删除
			{
				strsql = "delete from " + table_name_content + " where " + zid
						+ " in (" + ids + ")" + condition;
			} else {
				strsql = "delete from " + table_name_content + " where " + zid
						+ " not in (" + ids + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	/**
	 * 获取滚动数据(起始位置,数据量,条件)
	 */
	public List<ArticleInfo> getScrollData(int start, int count,
			String condition) {
		// Returns null, not an empty list, when no row matches, so callers must check for null.
		List<ArticleInfo> list = null;
		db = helper.getWritableDatabase();
		String strsql = "select aid,asimpletitle,alead,asource,areleasetime,aistop,akeys,updatetime,pcid,cid from "
				+ table_name_list + " where 1=1 " + condition + " limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(count) };
		Cursor cursor = db.rawQuery(strsql, params);
		if (cursor.getCount() > 0)// 判断是否有值
		{
			list = new ArrayList<ArticleInfo>();
			while (cursor.moveToNext()) {
				ArticleInfo model = new ArticleInfo();
				// 实例化属性
				model.setProperty(0,cursor.getInt(cursor.getColumnIndex("aid")));
				model.setProperty(2,cursor.getString(cursor.getColumnIndex("asimpletitle")));
				model.setProperty(3,cursor.getString(cursor.getColumnIndex("alead")));
				model.setProperty(4,cursor.getString(cursor.getColumnIndex("asource")));
				model.setProperty(5,cursor.getString(cursor.getColumnIndex("areleasetime")));
				model.setProperty(6,cursor.getInt(cursor.getColumnIndex("aistop")));
				model.setProperty(9,cursor.getString(cursor.getColumnIndex("akeys")));
				model.setProperty(10,cursor.getString(cursor.getColumnIndex("updatetime")));
				model.setProperty(14,cursor.getInt(cursor.getColumnIndex("pcid")));
				model.setProperty(15,cursor.getInt(cursor.getColumnIndex("cid")));
				list.add(model);
			}
		}
		cursor.close();
		return list;
	}

	/***
	 * 获取资讯列表
	 */
	public List<ArticleInfo> getData(String condition) {
		// Same query and mapping as getScrollData but with no paging, and also null when nothing
		// matches.
		List<ArticleInfo> list = null;
		db = helper.getWritableDatabase();
		String strsql = "select aid,asimpletitle,alead,asource,areleasetime,aistop,akeys,updatetime,pcid,cid from "
				+ table_name_list + " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.getCount() > 0)// 判断是否有值
		{
			list = new ArrayList<ArticleInfo>();
			while (cursor.moveToNext()) {
				ArticleInfo model = new ArticleInfo();
				// 实例化属性
				model.setProperty(0,cursor.getInt(cursor.getColumnIndex("aid")));
				model.setProperty(2,cursor.getString(cursor.getColumnIndex("asimpletitle")));
				model.setProperty(3,cursor.getString(cursor.getColumnIndex("alead")));
				model.setProperty(4,cursor.getString(cursor.getColumnIndex("asource")));
				model.setProperty(5,cursor.getString(cursor.getColumnIndex("areleasetime")));
				model.setProperty(6,cursor.getInt(cursor.getColumnIndex("aistop")));
				model.setProperty(9,cursor.getString(cursor.getColumnIndex("akeys")));
				model.setProperty(10,cursor.getString(cursor.getColumnIndex("updatetime")));
				model.setProperty(14,cursor.getInt(cursor.getColumnIndex("pcid")));
				model.setProperty(15,cursor.getInt(cursor.getColumnIndex("cid")));
				list.add(model);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 当前资讯列表数量（参数：条件）
	 */
	public long getCount(String condition) {
		db = helper.getWritableDatabase();
		// count(aid) counts the summary rows where aid is not NULL. Example: condition " and
		// cid=4" counts the articles of category 4.
		String strsql = "select count(" + zid + ") from " + table_name_list
				+ " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.moveToNext()) {
			long count = cursor.getLong(0);
			cursor.close();
			return count;
		}
		cursor.close();
		// Fallback used only when the cursor has no row.
		return 0;
	}

	/**
	 * 当前资讯内容数量（参数：条件）
	 */
	public long getCount_content(String condition) {
		db = helper.getWritableDatabase();
		// Same count as getCount but over the content table, whose rows have no cid or pcid
		// columns for a condition to use.
		String strsql = "select count(" + zid + ") from " + table_name_content
				+ " where 1=1 " + condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.moveToNext()) {
			long count = cursor.getLong(0);
			cursor.close();
			return count;
		}
		cursor.close();
		return 0;
	}

}
