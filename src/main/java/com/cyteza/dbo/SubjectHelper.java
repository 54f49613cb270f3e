/*
 * Converts between rows of the SQLite subject table and SubjectInfo objects, with properties 0 to
 * 3 mapped to sid, sname, cid and sindex. Every method gets a writable database from the
 * DBOpenHelper created in the constructor, keeps it in the shared db field and runs one statement.
 * Unlike the note and recently helpers, add writes the key taken from the entity. The list readers
 * give null rather than an empty list when no row matches.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectHelper {
	
	private SQLiteDatabase db;
	private String table_name = "subject";
	private String zid = "sid";
	private DBOpenHelper helper;
	
	public SubjectHelper(Context context){
		helper = new DBOpenHelper(context);
	}
	
	/*新增*/
	public void add(SubjectInfo entity){
		db = helper.getWritableDatabase();
		// sid is taken from property 0, so the caller decides the key of each new subject.
		String strsql = "insert into " + table_name + "(sid,sname,cid,sindex) values (?,?,?,?)";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(0)),
						   ConvertHelper.ConvertToStr(entity.getProperty(1)),
						   ConvertHelper.ConvertToStr(entity.getProperty(2)),
						   ConvertHelper.ConvertToStr(entity.getProperty(3))};
		db.execSQL(strsql, params);	
	}
	
	/*更新*/
	public void update(SubjectInfo entity){
		db = helper.getWritableDatabase();
		// The key is bound last: properties 1 to 3 set sname, cid and sindex, and property 0 picks
		// the row. A sid with no row changes nothing and raises no error.
		String strsql = "update "+ table_name + " set sname=?,cid=?,sindex=? where " + zid + "=?";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
				           ConvertHelper.ConvertToStr(entity.getProperty(2)),
				           ConvertHelper.ConvertToStr(entity.getProperty(3)),
				           ConvertHelper.ConvertToStr(entity.getProperty(0))};
		db.execSQL(strsql, params);		
	}
	
	/*查找*/
	public SubjectInfo find(int id){
		db = helper.getWritableDatabase();
		String strsql = "select sid,sname,cid,sindex from " + table_name + " where " + zid + "=?";
		String[] params = {String.valueOf(id)};
		Cursor cursor = db.rawQuery(strsql, params);
		// Returns the single row with this sid, or null if there is none; the cursor is closed on
		// both paths.
		if(cursor.moveToNext()){
			SubjectInfo entity = new SubjectInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("sid")));
			entity.setProperty(1, cursor.getString(cursor.getColumnIndex("sname")));
			// cid and sindex are read back as ints even though add binds them as strings.
			entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("cid")));
			entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("sindex")));
			cursor.close();
			return entity;
		}
		cursor.close();
		return null;
	}
	
	/*删除:参数1 true:包含|false:不包含 ,参数2:逗号分割的ID,参数3:附加条件,如没有则留空串*/
	public void delete(Boolean type,String ids,String condition){
		// An empty ids string skips the statement entirely.
		if(!"".equals(ids)){
			db = helper.getWritableDatabase();
			// ids becomes a literal list, e.g. "1,2,3", and condition follows it directly, so
			// condition must be "" or start with " and ...". A type of true deletes the listed
			// sids and false deletes all other rows. A null type throws NullPointerException when
			// it is unboxed.
			String strsql = type ? "delete from "+table_name+" where "+zid+" in ("+ids+")"+condition
								 : "delete from "+table_name+" where "+zid+" not in ("+ids+")"+condition;
			db.execSQL(strsql);					
		}		
	}
	
	/*带上限扫描获取 参数1 开始数量,参数2 每页多少条数据*/
	public List<SubjectInfo> getScrollData(int start, int count,String condition) {
		List<SubjectInfo> entities = null;
		db = helper.getWritableDatabase();
		// Put an order by such as " order by sindex" inside condition, because it must come before
		// limit. With start 10 and count 10 the query skips 10 rows and returns up to 10.
		String strsql = "select sid,sname,cid,sindex from " + table_name + " where 1=1 "+condition+" limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(count) };
		Cursor cursor = db.rawQuery(strsql, params);
		// No rows means the method returns null, not an empty list.
		if(cursor.getCount() > 0){
			entities = new ArrayList<SubjectInfo>();
			while(cursor.moveToNext()){
				SubjectInfo entity = new SubjectInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(1, cursor.getString(cursor.getColumnIndex("sname")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("sindex")));
				entities.add(entity);
			}
			cursor.close();
			return entities;
		}
		cursor.close();
		return entities;
	}
	
	/*带条件扫描获取*/
	public List<SubjectInfo> getData(String condition) {
		List<SubjectInfo> entities = null;
		db = helper.getWritableDatabase();
		// The same row mapping as getScrollData, without a limit.
		String strsql = "select sid,sname,cid,sindex from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.getCount() > 0){
			entities = new ArrayList<SubjectInfo>();
			while(cursor.moveToNext()){
				SubjectInfo entity = new SubjectInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("sid")));
				entity.setProperty(1, cursor.getString(cursor.getColumnIndex("sname")));
				entity.setProperty(2, cursor.getInt(cursor.getColumnIndex("cid")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("sindex")));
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
		// This counts rows with a non-null sid that pass condition, and 0 is returned only if the
		// cursor has no row.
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
