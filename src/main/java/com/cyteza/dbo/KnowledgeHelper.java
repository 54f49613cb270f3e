/*
 * Stores KnowledgeInfo rows in the knowledge table, keyed by kid, through numbered property slots:
 * 0 kid, 1 ktitle, 2 cpid, 3 kindex, 4 kcontent, 5 imgpath, 6 isread, 7 addtime, 8 kaudio. add
 * writes slots 0 to 6 only, so addtime and kaudio reach the table only through update, which picks
 * one of three column sets by its type argument. find fills all nine slots, turning a null addtime
 * or kaudio into an empty string, while the list readers fill only the first seven. Each call
 * first puts the writable database into db, and conditions are raw SQL appended to the statement.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeHelper {
	private String table_name = "knowledge";
	private String zid = "kid";
	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public KnowledgeHelper(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(KnowledgeInfo model) {
		db = helper.getWritableDatabase();
		String strsql = "insert into "
				+ table_name
				+ "(kid,ktitle,cpid,kindex,kcontent,imgpath,isread) values (?,?,?,?,?,?,?)";
		// The caller supplies kid in slot 0, and all seven values are bound as strings.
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
						.getProperty(5)),
				ConvertHelper.ConvertToStr(model
						.getProperty(6)) };
		db.execSQL(strsql, params);
	}

	// type 0: title, cpid and order; 1: content including the read flag; 2: content without the read flag
	public void update(KnowledgeInfo model, int type) {
		// A type other than 0, 1 or 2 runs no statement. The three checks are separate ifs, but
		// type has a single value, so at most one branch runs.
		db = helper.getWritableDatabase();
		String strsql = "";
		Object[] params = null;
		if (type == 0) {
			// An empty addtime in slot 7 leaves the stored addtime as it is; otherwise the new
			// addtime is written too. If getProperty(7) returns null, the toString call throws.
			if ("".equals(model.getProperty(7).toString())) {
				strsql = "update "
						+ table_name
						+ " set ktitle=?,cpid=?,kindex=? where "
						+ zid
						+ "=?";
				// kid from slot 0 is always bound last, to match the where placeholder.
				params = new Object[] {
						ConvertHelper.ConvertToStr(model
								.getProperty(1)),
						ConvertHelper.ConvertToStr(model
								.getProperty(2)),
						ConvertHelper.ConvertToStr(model
								.getProperty(3)),
						ConvertHelper.ConvertToStr(model
								.getProperty(0)) };
			} else {
				strsql = "update "
						+ table_name
						+ " set ktitle=?,cpid=?,kindex=?,addtime=? where "
						+ zid + "=?";
				params = new Object[] {
						ConvertHelper.ConvertToStr(model
								.getProperty(1)),
						ConvertHelper.ConvertToStr(model
								.getProperty(2)),
						ConvertHelper.ConvertToStr(model
								.getProperty(3)),
						ConvertHelper.ConvertToStr(model
								.getProperty(7)),
						ConvertHelper.ConvertToStr(model
								.getProperty(0)) };
			}
			db.execSQL(strsql, params);
		}
		if (type == 1) {
			// Type 1 rewrites isread together with the content fields. Unlike type 0, it writes
			// addtime even when slot 7 is empty.
			strsql = "update "
					+ table_name
					+ " set ktitle=?,kcontent=?,imgpath=?,isread=?,addtime=?,kaudio=? where "
					+ zid + "=?";
			params = new Object[] {
					ConvertHelper.ConvertToStr(model
							.getProperty(1)),
					ConvertHelper.ConvertToStr(model
							.getProperty(4)),
					ConvertHelper.ConvertToStr(model
							.getProperty(5)),
					ConvertHelper.ConvertToStr(model
							.getProperty(6)),
					ConvertHelper.ConvertToStr(model
							.getProperty(7)),
					ConvertHelper.ConvertToStr(model
							.getProperty(8)),
					ConvertHelper.ConvertToStr(model
							.getProperty(0)) };
			db.execSQL(strsql, params);
		}
		if (type == 2) {
			// Type 2 is the same as type 1 except that isread is left out, so the stored read flag
			// stays as it was.
			strsql = "update "
					+ table_name
					+ " set ktitle=?,kcontent=?,imgpath=?,addtime=?,kaudio=? where "
					+ zid + "=?";
			params = new Object[] {
					ConvertHelper.ConvertToStr(model
							.getProperty(1)),
					ConvertHelper.ConvertToStr(model
							.getProperty(4)),
					ConvertHelper.ConvertToStr(model
							.getProperty(5)),
					ConvertHelper.ConvertToStr(model
							.getProperty(7)),
					ConvertHelper.ConvertToStr(model
							.getProperty(8)),
					ConvertHelper.ConvertToStr(model
							.getProperty(0)) };
			db.execSQL(strsql, params);
		}
	}

	public KnowledgeInfo find(int zid_value) {
		db = helper.getWritableDatabase();
		KnowledgeInfo model = null;
		// ifnull makes getString return "" instead of null for rows with no addtime or kaudio. A
		// model loaded here and passed to update(model, 0) then takes the empty-addtime branch
		// instead of failing on toString.
		String strsql = "select kid,ktitle,cpid,kindex,kcontent,imgpath,isread,"
				+ "ifnull(addtime,'') as addtime,ifnull(kaudio,'') as kaudio from "
				+ table_name + " where " + zid + "=?";
		String[] params = { String.valueOf(zid_value) };
		Cursor ch = db.rawQuery(strsql, params);
		// Only the first row is read; a missing kid gives null.
		if (ch.moveToNext()) {
			model = new KnowledgeInfo();
			model.setProperty(0, ch.getInt(ch
					.getColumnIndex("kid")));
			model.setProperty(1, ch.getString(ch
					.getColumnIndex("ktitle")));
			model.setProperty(2, ch.getInt(ch
					.getColumnIndex("cpid")));
			model.setProperty(3, ch.getInt(ch
					.getColumnIndex("kindex")));
			model.setProperty(4, ch.getString(ch
					.getColumnIndex("kcontent")));
			model.setProperty(5, ch.getString(ch
					.getColumnIndex("imgpath")));
			model.setProperty(6, ch.getInt(ch
					.getColumnIndex("isread")));
			model.setProperty(7, ch.getString(ch
					.getColumnIndex("addtime")));
			model.setProperty(8, ch.getString(ch
					.getColumnIndex("kaudio")));
		}
		ch.close();
		return model;
	}

	/**
	 * condition is appended directly after the closing parenthesis. For example, sourceid "4,7",
	 * isin true and condition " and cpid=2" delete kids 4 and 7 only where cpid is 2. An empty
	 * sourceid skips the delete, even when condition is not empty.
	 */
	public void delete(Boolean isin, String sourceid, String condition) {
		if (!"".equals(sourceid)) {
			db = helper.getWritableDatabase();
			String strsql = "";
			if (isin) {
				strsql = "delete from " + table_name + " where " + zid
						+ " in (" + sourceid + ")" + condition;
			} else {
				strsql = "delete from " + table_name + " where " + zid
						+ " not in (" + sourceid + ")" + condition;
			}
			db.execSQL(strsql);
		}
	}

	public List<KnowledgeInfo> getScrollData(int offset, int pagesize,
			String condition) {
		List<KnowledgeInfo> listmodel = null;
		db = helper.getWritableDatabase();
		// addtime and kaudio are not selected, so models from the list readers leave slots 7 and 8
		// unset and should not be passed directly to update.
		String strsql = "select kid,ktitle,cpid,kindex,kcontent,imgpath,isread from "
				+ table_name + " where 1=1 " + condition + " limit ?,?";
		// The offset comes first, then the page size. For example, offset 10 and pagesize 10
		// return the second page of ten rows.
		String[] params = { String.valueOf(offset), String.valueOf(pagesize) };
		Cursor ch = db.rawQuery(strsql, params);
		// No rows give null instead of an empty list; callers must test for null before iterating.
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<KnowledgeInfo>();
			while (ch.moveToNext()) {
				KnowledgeInfo model = new KnowledgeInfo();
				model.setProperty(0, ch.getInt(ch
						.getColumnIndex("kid")));
				model.setProperty(1, ch.getString(ch
						.getColumnIndex("ktitle")));
				model.setProperty(2, ch.getInt(ch
						.getColumnIndex("cpid")));
				model.setProperty(3, ch.getInt(ch
						.getColumnIndex("kindex")));
				model.setProperty(4, ch.getString(ch
						.getColumnIndex("kcontent")));
				model.setProperty(5, ch.getString(ch
						.getColumnIndex("imgpath")));
				model.setProperty(6, ch.getInt(ch
						.getColumnIndex("isread")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public List<KnowledgeInfo> getData(String condition) {
		List<KnowledgeInfo> listmodel = null;
		db = helper.getWritableDatabase();
		String strsql = "select kid,ktitle,cpid,kindex,kcontent,imgpath,isread from "
				+ table_name + " where 1=1 " + condition;
		// Without bound arguments, every value in condition must already be written into the SQL
		// text.
		Cursor ch = db.rawQuery(strsql, null);
		if (ch.getCount() > 0) {
			listmodel = new ArrayList<KnowledgeInfo>();
			while (ch.moveToNext()) {
				KnowledgeInfo model = new KnowledgeInfo();
				model.setProperty(0, ch.getInt(ch
						.getColumnIndex("kid")));
				model.setProperty(1, ch.getString(ch
						.getColumnIndex("ktitle")));
				model.setProperty(2, ch.getInt(ch
						.getColumnIndex("cpid")));
				model.setProperty(3, ch.getInt(ch
						.getColumnIndex("kindex")));
				model.setProperty(4, ch.getString(ch
						.getColumnIndex("kcontent")));
				model.setProperty(5, ch.getString(ch
						.getColumnIndex("imgpath")));
				model.setProperty(6, ch.getInt(ch
						.getColumnIndex("isread")));
				listmodel.add(model);
			}
		}
		ch.close();
		return listmodel;
	}

	public long getCount(String condition) {
		long count = 0;
		db = helper.getWritableDatabase();
		// Counts rows with a non-null kid that match condition. count always returns exactly one
		// row, so count is 0 only when nothing qualifies.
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
