/*
 * Reads and writes the SQLite note table through NoteInfo objects, whose properties 0 to 3 are
 * nid, wid, ncontent and vtype. Each method takes a writable database from the DBOpenHelper made
 * in the constructor, keeps it in the shared db field and runs a single statement. Unlike the
 * other tables here, find selects by a raw condition rather than by key, and inserts never write
 * nid.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.NoteInfo;

import java.util.ArrayList;
import java.util.List;

public class NoteHelper {
	
	private SQLiteDatabase db;
	private String table_name = "note";
	private String zid = "nid";
	private DBOpenHelper helper;
	
	public NoteHelper(Context context){
		helper = new DBOpenHelper(context);
	}
	
	/*新增*/
	public void add(NoteInfo entity){
		db = helper.getWritableDatabase();
		// Property 0 is not written, so the nid of the new row is left to the table and any nid
		// already on the entity is ignored.
		String strsql = "insert into " + table_name + "(wid,ncontent,vtype) values (?,?,?)";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
						   ConvertHelper.ConvertToStr(entity.getProperty(2)),
						   ConvertHelper.ConvertToStr(entity.getProperty(3))};
		db.execSQL(strsql, params);	
	}
	
	/*更新*/
	public void update(NoteInfo entity){
		db = helper.getWritableDatabase();
		// Properties 1 to 3 fill the set list and property 0 fills the nid placeholder. A NoteInfo
		// with nid 12 updates only row 12, and with no such row nothing changes.
		String strsql = "update "+ table_name + " set wid=?,ncontent=?,vtype=? where " + zid + "=?";
		Object[] params = {ConvertHelper.ConvertToStr(entity.getProperty(1)),
				           ConvertHelper.ConvertToStr(entity.getProperty(2)),
				           ConvertHelper.ConvertToStr(entity.getProperty(3)),
				           ConvertHelper.ConvertToStr(entity.getProperty(0))};
		db.execSQL(strsql, params);		
	}
	
	/*查找*/
	public NoteInfo find(String condition){
		NoteInfo entity = null;
		db = helper.getWritableDatabase();
		// condition must be "" or begin with a connector, e.g. " and wid=4". limit 0,1 keeps only
		// the first match, and when nothing matches entity stays null and null is returned.
		String strsql = "select nid,wid,ncontent,vtype from " + table_name + " where 1=1 "+condition+" limit 0,1";
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.moveToNext()){
			entity = new NoteInfo();
			entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("nid")));
			// wid and vtype come back as ints, and only ncontent is read as text.
			entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("wid")));
			entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ncontent")));
			entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("vtype")));
		}
		cursor.close();
		return entity;
	}
	
	/*删除:参数1 true:包含|false:不包含 ,参数2:逗号分割的ID,参数3:附加条件,如没有则留空串*/
	public void delete(Boolean type,String ids,String condition){
		if(!"".equals(ids)){
			db = helper.getWritableDatabase();
			// When ids is not empty it is pasted in as a comma list such as "2,8". A type of true
			// removes those nids and false removes all others, each narrowed further by condition,
			// which must be "" or start with " and ...". A null type throws NullPointerException
			// on unboxing.
			String strsql = type ? "delete from "+table_name+" where "+zid+" in ("+ids+")"+condition
								 : "delete from "+table_name+" where "+zid+" not in ("+ids+")"+condition;
			db.execSQL(strsql);					
		}		
	}
	
	/*带上限扫描获取 参数1 开始数量,参数2 每页多少条数据*/
	public List<NoteInfo> getScrollData(int start, int count,String condition) {
		List<NoteInfo> entities = null;
		db = helper.getWritableDatabase();
		// condition precedes limit, so an order by belongs in it; start 0 and count 15 returns at
		// most the first 15 matching rows.
		String strsql = "select nid,wid,ncontent,vtype from " + table_name + " where 1=1 "+condition+" limit ?,?";
		String[] params = { String.valueOf(start), String.valueOf(count) };
		Cursor cursor = db.rawQuery(strsql, params);
		// An empty result gives null, not an empty list.
		if(cursor.getCount() > 0){
			entities = new ArrayList<NoteInfo>();
			while(cursor.moveToNext()){
				NoteInfo entity = new NoteInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("nid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("wid")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ncontent")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("vtype")));
				entities.add(entity);
			}
			cursor.close();
			return entities;
		}
		cursor.close();
		return entities;
	}
	
	/*带条件扫描获取*/
	public List<NoteInfo> getData(String condition) {
		List<NoteInfo> entities = null;
		db = helper.getWritableDatabase();
		// There is no limit, so all matching notes are mapped in one pass.
		String strsql = "select nid,wid,ncontent,vtype from " + table_name + " where 1=1 "+condition;
		Cursor cursor = db.rawQuery(strsql, null);
		if(cursor.getCount() > 0){
			entities = new ArrayList<NoteInfo>();
			while(cursor.moveToNext()){
				NoteInfo entity = new NoteInfo();
				entity.setProperty(0, cursor.getInt(cursor.getColumnIndex("nid")));
				entity.setProperty(1, cursor.getInt(cursor.getColumnIndex("wid")));
				entity.setProperty(2, cursor.getString(cursor.getColumnIndex("ncontent")));
				entity.setProperty(3, cursor.getInt(cursor.getColumnIndex("vtype")));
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
		// This counts non-null nid values among the rows that pass condition, and returns 0 only
		// if the query yields no row.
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
