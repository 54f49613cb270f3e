/*
 * Stores and loads rows of the SQLite recently table as RecentlyInfo objects, with properties 0 to
 * 5 mapped to id, cid, sid, cpid, wid and vtype. Each public method fetches a writable database
 * from the DBOpenHelper created in the constructor into the shared db field and issues one
 * statement. The key id is never written by add, and delete here takes no extra condition. List
 * readers return null when nothing matches.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.RecentlyInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentlyHelper {
	
	private SQLiteDatabase db;
	private String table_name = "recently";
	private String zid = "id";
	private DBOpenHelper helper;
	
	public RecentlyHelper(Context context){
		helper = new DBOpenHelper(context);
	}
	
	/*新增*/
	public void add(RecentlyInfo entity){
		db = helper.getWritableDatabase();
		// Only properties 1 to 5 are bound, so the id of the new row comes from the table, not
		// from the entity.
		String strsql = "insert into " + table_name + "(cid,sid,cpid,wid,vtype) values (?,?,?,?,?)";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
						   ConvertHelper.ConvertToStr(entity.getProperty(2)),
						   ConvertHelper.ConvertToStr(entity.getProperty(3)),
						   ConvertHelper.ConvertToStr(entity.getProperty(4)),
						   ConvertHelper.ConvertToStr(entity.getProperty(5))};
		db.execSQL(strsql, params);	
	}
	
	/*更新*/
	public void update(RecentlyInfo entity){
		db = helper.getWritableDatabase();
		// Properties 1 to 5 feed the set list and property 0 feeds id=?, so the entity must
		// already carry the id of an existing row; an unknown id leaves the table unchanged.
		String strsql = "update "+ table_name + " set cid=?,sid=?,cpid=?,wid=?,vtype=? where " + zid + "=?";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
				           ConvertHelper.ConvertToStr(entity.getProperty(2)),
				           ConvertHelper.ConvertToStr(entity.getProperty(3)),
				           ConvertHelper.ConvertToStr(entity.getProperty(4)),
				           ConvertHelper.ConvertToStr(entity.getProperty(5)),
				           ConvertHelper.ConvertToStr(entity.getProperty(0))};
		db.execSQL(strsql, params);		
	}
	
	/*查找*/
	public RecentlyInfo find(int id){
		db = helper.getWritableDatabase();
		String strsql = "select id,cid,sid,cpid,wid,vtype from " + table_name + " where " + zid + "=?";
		String[] params = {String.valueOf(id)};
		Cursor cursor = db.rawQuery(strsql, params);
		// At most one row is mapped, and null means no row has this id. The cursor is closed
		// before either return.
		if(cursor.moveToNext()){
			RecentlyInfo entity = new RecentlyInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("id")));
			// cid and sid are read as ints, but cpid, wid and vtype are read as strings, so
			// callers get those three as text even when they hold numbers.
			entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
			entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
			entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cpid")));
			entity.setProperty(4, cursor.getString(cursor.getColumnIndex("wid")));
			entity.setProperty(5, cursor.getString(cursor.getColumnIndex("vtype")));
			cursor.close();
			return entity;
		}
		cursor.close();
		return null;
	}
	
	/*删除:参数1 true:包含|false:不包含 ,参数2:逗号分割的ID*/
	public void delete(Boolean type,String ids){
		// Unlike delete in the other helpers there is no condition argument, so the id list alone
		// decides the rows. An empty ids string does nothing.
		if(!"".equals(ids)){
			db = helper.getWritableDatabase();
			// ids is inserted as raw SQL, e.g. "4,6" gives "id in (4,6)"; type false keeps only
			// those ids and deletes the rest. type must not be null, since unboxing it throws
			// NullPointerException.
			String strsql = type ? "delete from "+table_name+" where "+zid+" in ("+ids+")"
								 : "delete from "+table_name+" where "+zid+" not in ("+ids+")";
			db.execSQL(strsql);					
		}		
	}
	
	/*带上限扫描获取 参数1 开始数量,参数2 每页多少条数据*/
	public List<RecentlyInfo> getScrollData(int start, int count,String condition) {
		List<RecentlyInfo> entities = null;
		db = helper.getWritableDatabase();
		// condition is placed ahead of limit, so any order by must go in it. With start 5 and
		// count 5 the query returns rows 6 to 10 of the filtered result.
		String strsql = "select id,cid,sid,cpid,wid,vtype from " + table_name + " where 1=1 "+condition+" limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(count) };
		Cursor cursor = db.rawQuery(strsql, params);
		// Zero rows leaves entities null, and that null is what the caller receives.
		if(cursor.getCount() > 0){
			entities = new ArrayList<RecentlyInfo>();
			while(cursor.moveToNext()){
				RecentlyInfo entity = new RecentlyInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("id")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cpid")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("wid")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("vtype")));
				entities.add(entity);
			}
			cursor.close();
			return entities;
		}
		cursor.close();
		return entities;
	}
	
	/*带条件扫描获取*/
	public List<RecentlyInfo> getData(String condition) {
		List<RecentlyInfo> entities = null;
		db = helper.getWritableDatabase();
		// Unpaged variant: condition alone decides which rows are loaded, and "" loads the whole
		// table.
		String strsql = "select id,cid,sid,cpid,wid,vtype from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.getCount() > 0){
			entities = new ArrayList<RecentlyInfo>();
			while(cursor.moveToNext()){
				RecentlyInfo entity = new RecentlyInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("id")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("cpid")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("wid")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("vtype")));
				entities.add(entity);
			}
			cursor.close();
			return entities;
		}
		cursor.close();
		return entities;
	}
	
	/*返回数据条数*/
	public long getCount(String condition){
		db = helper.getWritableDatabase();
		// count(id) skips rows whose id is null; with no filter it gives the row count of the
		// table.
		String strsql = "select count("+zid+") from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.moveToNext()){
			long count = cursor.getLong(0);
			cursor.close();
			return count;
		}
		cursor.close();
		return 0;
	}
	
}
