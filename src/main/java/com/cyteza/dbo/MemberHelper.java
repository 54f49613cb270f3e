/*
 * Maps rows of the SQLite member table to and from MemberInfo objects, whose numbered properties 0
 * to 8 line up with the columns uid, username, upassword, oldpwd, uaccount, logintime, Isdisable,
 * drmenddate and Issave. Every method first takes a writable database from the DBOpenHelper built
 * in the constructor, stores it in the shared db field, and then runs one SQL statement. Writes
 * bind each property as the string ConvertHelper produces, while reads rebuild MemberInfo by
 * column name. Filtering methods take a raw SQL fragment that is appended after "where 1=1".
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberHelper {
	
	/**
	 * Reassigned at the start of every method and never closed here, so it only ever holds the
	 * database from the latest call.
	 */
	private SQLiteDatabase db;
	private String table_name = "member";
	/**
	 * Key column used by find, update, delete and getCount.
	 */
	private String zid = "uid";
	private DBOpenHelper helper;
	
	/**
	 * Only builds the open helper; no database access happens until the first method call.
	 */
	public MemberHelper(Context context){
		helper = new DBOpenHelper(context);
	}
	
	/*新增*/
	public void add(MemberInfo entity){
		db = helper.getWritableDatabase();
		// The caller supplies uid through property 0, and property i binds to the i-th listed
		// column, so the column list and the getProperty indices must change together.
		String strsql = "insert into " + table_name + "(uid,username,upassword,oldpwd,uaccount,logintime,Isdisable,drmenddate,Issave) values (?,?,?,?,?,?,?,?,?)";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(0)),
						   ConvertHelper.ConvertToStr(entity.getProperty(1)),
						   ConvertHelper.ConvertToStr(entity.getProperty(2)),
						   ConvertHelper.ConvertToStr(entity.getProperty(3)),
						   ConvertHelper.ConvertToStr(entity.getProperty(4)),
						   ConvertHelper.ConvertToStr(entity.getProperty(5)),
						   ConvertHelper.ConvertToStr(entity.getProperty(6)),
						   ConvertHelper.ConvertToStr(entity.getProperty(7)),
						   ConvertHelper.ConvertToStr(entity.getProperty(8))};
		db.execSQL(strsql, params);	
	}
	
	/*更新*/
	public void update(MemberInfo entity){
		db = helper.getWritableDatabase();
		// The key moves to the last placeholder: properties 1 to 8 fill the set list and property
		// 0 fills uid=?. A MemberInfo with uid 7 rewrites only row 7, and if no row has that uid
		// the statement changes nothing and raises no error.
		String strsql = "update "+ table_name + " set username=?,upassword=?,oldpwd=?,uaccount=?,logintime=?,Isdisable=?,drmenddate=?,Issave=? where " + zid + "=?";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
				           ConvertHelper.ConvertToStr(entity.getProperty(2)),
				           ConvertHelper.ConvertToStr(entity.getProperty(3)),
				           ConvertHelper.ConvertToStr(entity.getProperty(4)),
				           ConvertHelper.ConvertToStr(entity.getProperty(5)),
				           ConvertHelper.ConvertToStr(entity.getProperty(6)),
				           ConvertHelper.ConvertToStr(entity.getProperty(7)),
				           ConvertHelper.ConvertToStr(entity.getProperty(8)),
				           ConvertHelper.ConvertToStr(entity.getProperty(0))};
		db.execSQL(strsql, params);		
	}
	
	/*查找*/
	public MemberInfo find(int id){
		db = helper.getWritableDatabase();
		// ifnull turns a null logintime into an empty string, so property 5 holds "" rather than
		// null when the column is empty.
		String strsql = "select uid,username,upassword,oldpwd,uaccount,ifnull(logintime,'') as logintime,Isdisable,drmenddate,Issave from " + table_name + " where " + zid + "=?";
		String[] params = {String.valueOf(id)};
		Cursor cursor = db.rawQuery(strsql, params);
		// Only the first matching row is read, and null is returned when no row has this uid; the
		// cursor is closed on both paths.
		if(cursor.moveToNext()){
			MemberInfo entity = new MemberInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("uid")));
			entity.setProperty(1, cursor.getString(cursor.getColumnIndex("username")));
			entity.setProperty(2, cursor.getString(cursor.getColumnIndex("upassword")));
			entity.setProperty(3, cursor.getString(cursor.getColumnIndex("oldpwd")));
			entity.setProperty(4, cursor.getString(cursor.getColumnIndex("uaccount")));
			entity.setProperty(5, cursor.getString(cursor.getColumnIndex("logintime")));
			// Isdisable is read as an int while Issave is read as a string, so properties 6 and 8
			// come back with different types even though add binds both as strings.
			entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Isdisable")));
			entity.setProperty(7, cursor.getString(cursor.getColumnIndex("drmenddate")));
			entity.setProperty(8, cursor.getString(cursor.getColumnIndex("Issave")));
			cursor.close();
			return entity;
		}
		cursor.close();
		return null;
	}
	
	/*删除:参数1 true:包含|false:不包含 ,参数2:逗号分割的ID,参数3:附加条件,如没有则留空串*/
	public void delete(Boolean type,String ids,String condition){
		// An empty ids string returns at once without opening the database.
		if(!"".equals(ids)){
			db = helper.getWritableDatabase();
			// ids and condition are pasted into the SQL text as given, so ids must be a
			// comma-separated list such as "3,5,9" and condition must be "" or start with a space
			// and a connector, e.g. " and Issave='1'". A type of true deletes the listed uids and
			// false deletes every other row. type must not be null, because unboxing a null
			// Boolean throws NullPointerException.
			String strsql = type ? "delete from "+table_name+" where "+zid+" in ("+ids+")"+condition
								 : "delete from "+table_name+" where "+zid+" not in ("+ids+")"+condition;
			db.execSQL(strsql);					
		}		
	}
	
	/*带上限扫描获取 参数1 开始数量,参数2 每页多少条数据*/
	public List<MemberInfo> getScrollData(int start, int count,String condition) {
		List<MemberInfo> entities = null;
		db = helper.getWritableDatabase();
		// condition comes before limit, so it can carry both filters and an order by. With start
		// 20 and count 10 the query skips 20 rows and returns at most the next 10.
		String strsql = "select uid,username,upassword,oldpwd,uaccount,ifnull(logintime,'') as logintime,Isdisable,drmenddate,Issave from " + table_name + " where 1=1 "+condition+" limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(count) };
		Cursor cursor = db.rawQuery(strsql, params);
		// A query with no rows returns null instead of an empty list, so callers must check for
		// null before they iterate.
		if(cursor.getCount() > 0){
			entities = new ArrayList<MemberInfo>();
			while(cursor.moveToNext()){
				MemberInfo entity = new MemberInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("uid")));
				entity.setProperty(1, cursor.getString(cursor.getColumnIndex("username")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("upassword")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("oldpwd")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("uaccount")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("logintime")));
				entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Isdisable")));
				entity.setProperty(7, cursor.getString(cursor.getColumnIndex("drmenddate")));
				entity.setProperty(8, cursor.getString(cursor.getColumnIndex("Issave")));
				entities.add(entity);
			}
			cursor.close();
			return entities;
		}
		cursor.close();
		return entities;
	}
	
	/*带条件扫描获取*/
	public List<MemberInfo> getData(String condition) {
		List<MemberInfo> entities = null;
		db = helper.getWritableDatabase();
		// This is the same mapping as getScrollData but with no paging, so every matching row is
		// loaded into memory at once.
		String strsql = "select uid,username,upassword,oldpwd,uaccount,ifnull(logintime,'') as logintime,Isdisable,drmenddate,Issave from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.getCount() > 0){
			entities = new ArrayList<MemberInfo>();
			while(cursor.moveToNext()){
				MemberInfo entity = new MemberInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("uid")));
				entity.setProperty(1, cursor.getString(cursor.getColumnIndex("username")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("upassword")));
				entity.setProperty(3, cursor.getString(cursor.getColumnIndex("oldpwd")));
				entity.setProperty(4, cursor.getString(cursor.getColumnIndex("uaccount")));
				entity.setProperty(5, cursor.getString(cursor.getColumnIndex("logintime")));
				entity.setProperty(6, cursor.getInt(cursor.getColumnIndex("Isdisable")));
				entity.setProperty(7, cursor.getString(cursor.getColumnIndex("drmenddate")));
				entity.setProperty(8, cursor.getString(cursor.getColumnIndex("Issave")));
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
		// count(uid) counts only rows whose uid is not null, and an empty condition counts the
		// whole table.
		String strsql = "select count("+zid+") from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		// Without a group by in condition the aggregate yields exactly one row; the 0 fallback
		// covers a result that has no rows.
		if(cursor.moveToNext()){
			long count = cursor.getLong(0);
			cursor.close();
			return count;
		}
		cursor.close();
		return 0;
	}
	
}
