/*
 * Reads and writes rows of the SQLite "topic" table, moving each row to and from a TopicInfo
 * through numbered properties: 0 tid, 1 cpid, 2 skcode, 3 tname, 4 toption, 5 tanalytical, 6
 * terange, 7 tanswer, 8 imgpath, 9 tindex and 13 addtime. Each method fetches a writable database
 * from DBOpenHelper into the shared db field before running its statement, so no call depends on
 * another having run first. The query and delete methods splice a caller-supplied SQL fragment
 * into their text, and it must read as a clause that can follow the existing condition.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicHelper {
	/**
	 * Created once per TopicHelper; every method asks it for the database instead of keeping one
	 * open between calls.
	 */
	private DBOpenHelper helper;
	/**
	 * Reassigned at the start of each method before use, so its value is not carried from one call
	 * into the next.
	 */
	private SQLiteDatabase db;
	private String table_name="topic";
	/**
	 * Key column that update, find, delete and getCount use to pick rows.
	 */
	private String idColumn="tid";
	public TopicHelper(Context context) {
		helper = new DBOpenHelper(context);
	}
	/**
	 * isDown 0 stores the full row; any other value stores only tid, cpid and tindex, leaving
	 * every other column at the table's default.
	 */
	public void add(TopicInfo model,int isDown){
		db = helper.getWritableDatabase();
		String strsql="";
		Object[] args=null;
		if(isDown==0){			
			strsql = "insert into " + table_name+ "(tid,cpid,skcode,tname,toption,tanalytical,terange,tanswer,imgpath,tindex,addtime) values (?,?,?,?,?,?,?,?,?,?,?)";
			// Values are bound in the same order as the column list, and property 13, not 10,
			// fills addtime.
			args = new Object[] {
					ConvertHelper.ConvertToStr(model.getProperty(0)),
					ConvertHelper.ConvertToStr(model.getProperty(1)),
					ConvertHelper.ConvertToStr(model.getProperty(2)),
					ConvertHelper.ConvertToStr(model.getProperty(3)),
					ConvertHelper.ConvertToStr(model.getProperty(4)),
					ConvertHelper.ConvertToStr(model.getProperty(5)),
					ConvertHelper.ConvertToStr(model.getProperty(6)),
					ConvertHelper.ConvertToStr(model.getProperty(7)),
					ConvertHelper.ConvertToStr(model.getProperty(8)),		
					ConvertHelper.ConvertToStr(model.getProperty(9)),		
					ConvertHelper.ConvertToStr(model.getProperty(13))
			};					
		}
		else{
			strsql = "insert into " + table_name+ "(tid,cpid,tindex) values (?,?,?)";
			args = new Object[] {
					ConvertHelper.ConvertToStr(model.getProperty(0)),
					ConvertHelper.ConvertToStr(model.getProperty(1)),	
					ConvertHelper.ConvertToStr(model.getProperty(9))	
			};							
		}
		db.execSQL(strsql, args);
	}
	/**
	 * Rewrites every stored column except tid for the row whose tid equals property 0.
	 */
	public void update(TopicInfo model){
		db = helper.getWritableDatabase();		
		String strsql = "update " + table_name+ " set cpid=?,skcode=?,tname=?,toption=?,tanalytical=?,terange=?,tanswer=?,imgpath=?,tindex=?,addtime=? where "+ idColumn + "=?";
		// Arguments follow the SET order with property 0 last, because it binds the where
		// placeholder; reordering them would write values into the wrong columns.
		Object[] args = { ConvertHelper.ConvertToStr(model.getProperty(1)),
				ConvertHelper.ConvertToStr(model.getProperty(2)),
				ConvertHelper.ConvertToStr(model.getProperty(3)),
				ConvertHelper.ConvertToStr(model.getProperty(4)),
				ConvertHelper.ConvertToStr(model.getProperty(5)),
				ConvertHelper.ConvertToStr(model.getProperty(6)),
				ConvertHelper.ConvertToStr(model.getProperty(7)),	
				ConvertHelper.ConvertToStr(model.getProperty(8)),
				ConvertHelper.ConvertToStr(model.getProperty(9)),
				ConvertHelper.ConvertToStr(model.getProperty(13)),	
				ConvertHelper.ConvertToStr(model.getProperty(0))
		};
		db.execSQL(strsql, args);
	}
	/**
	 * Returns null when no row has the given tid, otherwise a model filled from the first matching
	 * row.
	 */
	public TopicInfo find(int id){
		db = helper.getWritableDatabase();
		// ifnull turns a missing addtime into an empty string, so property 13 receives '' rather
		// than null.
		String strsql = "select tid,cpid,skcode,tname,toption,tanalytical,terange,tanswer,imgpath,tindex,ifnull(addtime,'') as addtime from " + table_name + " where " + idColumn + "=?";
		String params[] = { String.valueOf(id) };
		Cursor cursor = db.rawQuery(strsql, params);
		TopicInfo model = null;
		// On a fresh cursor moveToNext moves to the first row and is false when the query matched
		// nothing.
		if (cursor.moveToNext()) {
			model=new TopicInfo();
			model.setProperty(0, cursor.getInt(cursor.getColumnIndex("tid")));
			model.setProperty(1, cursor.getInt(cursor.getColumnIndex("cpid")));
			model.setProperty(2, cursor.getString(cursor.getColumnIndex("skcode")));
			model.setProperty(3, cursor.getString(cursor.getColumnIndex("tname")));
			model.setProperty(4, cursor.getString(cursor.getColumnIndex("toption")));
			model.setProperty(5, cursor.getString(cursor.getColumnIndex("tanalytical")));
			model.setProperty(6, cursor.getString(cursor.getColumnIndex("terange")));
			model.setProperty(7, cursor.getString(cursor.getColumnIndex("tanswer")));	
			model.setProperty(8, cursor.getString(cursor.getColumnIndex("imgpath")));						
			model.setProperty(9, cursor.getInt(cursor.getColumnIndex("tindex")));
			model.setProperty(13, cursor.getString(cursor.getColumnIndex("addtime")));	
		}
		cursor.close();
		return model;
	}
	/**
	 * ids is a comma-separated list spliced in as written: ids "3,5" with isInOrOut true gives
	 * "delete from topic where tid in (3,5)" plus where, while false deletes every row whose tid
	 * is not listed. An empty ids deletes nothing in either mode.
	 */
	public void delete(Boolean isInOrOut,String ids,String where){
		if(!"".equals(ids)){
			db = helper.getWritableDatabase();
			String strsql="";
			if(isInOrOut){
				// where is appended after the closing bracket, so it must start with a space and a
				// conjunction, such as " and cpid=2".
				strsql = "delete from " + table_name + " where "+ idColumn + " in ("+ids+")"+where;
			}else{
				strsql = "delete from " + table_name + " where "+ idColumn + " not in ("+ids+")"+where;
			}
			db.execSQL(strsql);
		}
	}
	/**
	 * Skips start rows and returns up to maxresult, e.g. start 20 and maxresult 10 yield the 21st
	 * to 30th matching rows. addtime is not selected, so property 13 is never set here, and the
	 * result is null rather than an empty list when nothing matches.
	 */
	public List<TopicInfo> getScrollData(int start, int maxresult,String where) {
		List<TopicInfo> list = null;
		db = helper.getWritableDatabase();
		// SQLite reads "limit ?,?" as offset then count; where sits before it, so it may add " and
		// ..." conditions or an order by but not its own limit.
		String strsql = "select tid,cpid,skcode,tname,toption,tanalytical,terange,tanswer,imgpath,tindex from " + table_name + " where 1=1 "+where+" limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(maxresult) };
		Cursor cursor = db.rawQuery(strsql, params);
		if (cursor.getCount() > 0) {
			list = new ArrayList<TopicInfo>();
			while(cursor.moveToNext()){
				TopicInfo model=new TopicInfo();
				model.setProperty(0, cursor.getInt(cursor.getColumnIndex("tid")));
				model.setProperty(1, cursor.getInt(cursor.getColumnIndex("cpid")));
				model.setProperty(2, cursor.getString(cursor.getColumnIndex("skcode")));
				model.setProperty(3, cursor.getString(cursor.getColumnIndex("tname")));
				model.setProperty(4, cursor.getString(cursor.getColumnIndex("toption")));
				model.setProperty(5, cursor.getString(cursor.getColumnIndex("tanalytical")));
				model.setProperty(6, cursor.getString(cursor.getColumnIndex("terange")));
				model.setProperty(7, cursor.getString(cursor.getColumnIndex("tanswer")));	
				model.setProperty(8, cursor.getString(cursor.getColumnIndex("imgpath")));							
				model.setProperty(9, cursor.getInt(cursor.getColumnIndex("tindex")));
				list.add(model);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * Works like getScrollData without paging and also reads addtime through ifnull; null again
	 * means no matching rows.
	 */
	public List<TopicInfo> getData(String where) {
		List<TopicInfo> list = null;
		db = helper.getWritableDatabase();
		String strsql = "select tid,cpid,skcode,tname,toption,tanalytical,terange,tanswer,imgpath,tindex,ifnull(addtime,'') as addtime from " + table_name + " where 1=1 "+where;
		// No bound arguments, so any literal values inside where must already be quoted as SQL.
		Cursor cursor = db.rawQuery(strsql, null);
		if (cursor.getCount() > 0) {
			list = new ArrayList<TopicInfo>();
			while(cursor.moveToNext()){
				TopicInfo model=new TopicInfo();
				model.setProperty(0, cursor.getInt(cursor.getColumnIndex("tid")));
				model.setProperty(1, cursor.getInt(cursor.getColumnIndex("cpid")));
				model.setProperty(2, cursor.getString(cursor.getColumnIndex("skcode")));
				model.setProperty(3, cursor.getString(cursor.getColumnIndex("tname")));
				model.setProperty(4, cursor.getString(cursor.getColumnIndex("toption")));
				model.setProperty(5, cursor.getString(cursor.getColumnIndex("tanalytical")));
				model.setProperty(6, cursor.getString(cursor.getColumnIndex("terange")));
				model.setProperty(7, cursor.getString(cursor.getColumnIndex("tanswer")));	
				model.setProperty(8, cursor.getString(cursor.getColumnIndex("imgpath")));							
				model.setProperty(9, cursor.getInt(cursor.getColumnIndex("tindex")));
				model.setProperty(13, cursor.getString(cursor.getColumnIndex("addtime")));	
				list.add(model);
			}
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Counts non-null tid values among rows passing where, returning 0 if the cursor comes back
	 * with no row.
	 */
	public long getCount(String where) {
		db = helper.getWritableDatabase();
		String sql = "select count("+idColumn+") from " + table_name + " where 1=1 "+where;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			long count = cursor.getLong(0);
			cursor.close();
			return count;
		}
		cursor.close();
		return 0;
	}
}
