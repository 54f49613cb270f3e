/*
 * Reads and writes rows of the SQLite table curriculumdetail through a DBOpenHelper that opens the
 * database on demand. Each method fetches the writable database into the shared db field, builds
 * SQL whose column order follows the entity's property indices 0 to 9 (cdid through
 * effectivetime), and runs it. The readers map each cursor row back onto those same indices. The
 * query methods take a condition string pasted after "where 1=1 ", so callers pass either an empty
 * string or a fragment starting with " and ". No call order is needed, since every method opens
 * the database itself.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CurriculumdetailInfo;

import java.util.ArrayList;
import java.util.List;

public class CurriculumdetailHelper {
	/**
	 * Table and key column names are spliced into every SQL string, so they must match the
	 * curriculumdetail schema that DBOpenHelper creates.
	 */
	private String tableName="curriculumdetail";
	private String idColumn="cdid";
	
	private DBOpenHelper helper;
	/**
	 * Every method reassigns this from getWritableDatabase at its start, so it only holds the
	 * handle from the latest call, and nothing here closes it.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Building the helper does not open the database; SQLiteOpenHelper opens or creates it on the
	 * first getWritableDatabase call and runs onCreate or onUpgrade at that point.
	 */
	public CurriculumdetailHelper(Context context)
	{
		helper=new DBOpenHelper(context);		
	}

	public void add(CurriculumdetailInfo entity) {
		db=helper.getWritableDatabase();
		// cdid is inserted explicitly because the schema declares it int primary key, which is not
		// a rowid alias in SQLite, so the entity must already carry its key; a duplicate cdid
		// makes execSQL throw an SQLException.
		String sql="insert into "+tableName +"("
				          +"cdid,"
				          +"sid,"
				          +"ccid,"
				          +"cid,"
				          +"ctid,"
				          +"ctype,"
				          +"cdname,"
				          +"mobilefile,"
				          +"udata,"
				          +"effectivetime) values (?,?,?,?,?,?,?,?,?,?)";
		// Every value is bound as text through ConvertHelper.ConvertToStr; the int columns have
		// integer affinity, so SQLite stores well-formed numeric text such as "12" as the integer
		// 12. Positions must match the column list above.
		Object[] obj= {ConvertHelper.ConvertToStr(entity.getProperty(0)),
				      ConvertHelper.ConvertToStr(entity.getProperty(1)),    
	                  ConvertHelper.ConvertToStr(entity.getProperty(2)), 
	                  ConvertHelper.ConvertToStr(entity.getProperty(3)),   
	                  ConvertHelper.ConvertToStr(entity.getProperty(4)),   
	                  ConvertHelper.ConvertToStr(entity.getProperty(5)),   
	                  ConvertHelper.ConvertToStr(entity.getProperty(6)),   
	                  ConvertHelper.ConvertToStr(entity.getProperty(7)),   
	                  ConvertHelper.ConvertToStr(entity.getProperty(8)), 
	                  ConvertHelper.ConvertToStr(entity.getProperty(9)) };
		
		db.execSQL(sql,obj);		
	}

	public void update(CurriculumdetailInfo entity) {
		db=helper.getWritableDatabase();
		String sql="update "+tableName +" set "
						  +"sid=?,"
				          +"ccid=?,"
				          +"cid=?,"
				          +"ctid=?,"
				          +"ctype=?,"
				          +"cdname=?,"
				          +"mobilefile=?,"
				          +"udata=?," 
				          +"effectivetime=? where "+this.idColumn+"=?";
		// The order differs from add: properties 1 to 9 fill the set clause and property 0, the
		// cdid, goes last to bind the where placeholder. A cdid that matches no row updates
		// nothing and raises no error.
		Object[] obj={ ConvertHelper.ConvertToStr(entity.getProperty(1)),    
	                   ConvertHelper.ConvertToStr(entity.getProperty(2)), 
	                   ConvertHelper.ConvertToStr(entity.getProperty(3)),   
	                   ConvertHelper.ConvertToStr(entity.getProperty(4)),   
	                   ConvertHelper.ConvertToStr(entity.getProperty(5)),   
	                   ConvertHelper.ConvertToStr(entity.getProperty(6)),   
	                   ConvertHelper.ConvertToStr(entity.getProperty(7)),   
	                   ConvertHelper.ConvertToStr(entity.getProperty(8)), 
	                   ConvertHelper.ConvertToStr(entity.getProperty(9)),
	                   ConvertHelper.ConvertToStr(entity.getProperty(0)) };
		db.execSQL(sql,obj);	
	}

	/**
	 * Returns the row whose cdid equals entityid, or null when none matches.
	 */
	public CurriculumdetailInfo find(int entityid) {
		CurriculumdetailInfo entity=null;
		db=helper.getWritableDatabase();
		String sql="select "+
		           "cdid,"+
		           "sid,"+
		           "ccid,"+
		           "cid,"+
		           "ctid,"+
		           "ctype,"+
		           "cdname,"+
		           "mobilefile,"+
		           "udata,"+
		           "effectivetime from "+this.tableName+" where "+this.idColumn+"=?";
		// The id is bound as a string, yet it still matches the integer-affinity cdid column,
		// because SQLite converts the text operand to a number before comparing.
		String[] param={String.valueOf(entityid)};
		Cursor c=db.rawQuery(sql, param);
		// Only the first row is read; cdid is the primary key, so at most one row can match.
		if(c.moveToNext())
		{
			entity=new CurriculumdetailInfo();
			// The first six columns are read as ints and the last four as strings, with the same
			// index-to-column mapping that add and update use.
			entity.setProperty(0, c.getInt(c.getColumnIndex("cdid")));
			entity.setProperty(1, c.getInt(c.getColumnIndex("sid")));
			entity.setProperty(2, c.getInt(c.getColumnIndex("ccid")));
			entity.setProperty(3, c.getInt(c.getColumnIndex("cid")));
			entity.setProperty(4, c.getInt(c.getColumnIndex("ctid")));
			entity.setProperty(5, c.getInt(c.getColumnIndex("ctype")));
			entity.setProperty(6, c.getString(c.getColumnIndex("cdname")));
			entity.setProperty(7, c.getString(c.getColumnIndex("mobilefile")));
			entity.setProperty(8, c.getString(c.getColumnIndex("udata")));
			entity.setProperty(9, c.getString(c.getColumnIndex("effectivetime")));		
		}
		c.close();
		return entity;
	}

	/**
	 * Deletes by a comma-separated id list spliced into an in or not in clause. For example,
	 * idList "3,5" with isIn true gives "delete from curriculumdetail where cdid in (3,5)"
	 * followed by condition. isIn must not be null, because unboxing it throws
	 * NullPointerException.
	 */
	public void delete(Boolean isIn, String idList, String condition) {
		String sql="";
		// An empty idList deletes nothing, even with isIn false, and the database is not opened.
		if(!"".equals(idList))
		{
			db=helper.getWritableDatabase();
			if(isIn)
			{
				sql="delete from "+ this.tableName + " where "+ this.idColumn +" in ("+idList+")"+condition;
			}
			else
			{
				sql="delete from "+ this.tableName + " where "+ this.idColumn +" not in ("+idList+")"+condition;
			}
			db.execSQL(sql);
		}
	}
	
	/**
	 * Returns one page of rows matching condition, or null rather than an empty list when none
	 * match.
	 */
	public List<CurriculumdetailInfo> getScrollData(int firstindex, int maxcount,String condition)
	{
		List<CurriculumdetailInfo> list=null;
		db=helper.getWritableDatabase();
		String sql="select "+
		           "cdid,"+
		           "sid,"+
		           "ccid,"+
		           "cid,"+
		           "ctid,"+
		           "ctype,"+
		           "cdname,"+
		           "mobilefile,"+
		           "udata,"+
		           "effectivetime from "+ this.tableName+" where 1=1 "+condition+" limit ?,?";
		// SQLite reads "limit a,b" as offset a and count b, so firstindex 20 with maxcount 10
		// yields at most the 21st to 30th matching rows.
		String[] param={String.valueOf(firstindex),String.valueOf(maxcount)};
		Cursor c=db.rawQuery(sql, param);
		// The list is only created when the cursor has rows, so callers must check for null.
		if(c.getCount()>0)
		{
			list=new ArrayList<CurriculumdetailInfo>();
			CurriculumdetailInfo entity=null;
			while(c.moveToNext())
			{
				entity=new CurriculumdetailInfo();
				entity.setProperty(0, c.getInt(c.getColumnIndex("cdid")));
				entity.setProperty(1, c.getInt(c.getColumnIndex("sid")));
				entity.setProperty(2, c.getInt(c.getColumnIndex("ccid")));
				entity.setProperty(3, c.getInt(c.getColumnIndex("cid")));
				entity.setProperty(4, c.getInt(c.getColumnIndex("ctid")));
				entity.setProperty(5, c.getInt(c.getColumnIndex("ctype")));
				entity.setProperty(6, c.getString(c.getColumnIndex("cdname")));
				entity.setProperty(7, c.getString(c.getColumnIndex("mobilefile")));
				entity.setProperty(8, c.getString(c.getColumnIndex("udata")));
				entity.setProperty(9, c.getString(c.getColumnIndex("effectivetime")));
				list.add(entity);
			}
		}
		c.close();
		return list;
	}
	
	/**
	 * Uses the same row mapping as getScrollData but without paging: it returns all rows matching
	 * condition, or null when there are none.
	 */
	public List<CurriculumdetailInfo> getData( String condition)
	{
		List<CurriculumdetailInfo> list=null;
		db=helper.getWritableDatabase();
		String sql="select "+
		           "cdid,"+
		           "sid,"+
		           "ccid,"+
		           "cid,"+
		           "ctid,"+
		           "ctype,"+
		           "cdname,"+
		           "mobilefile,"+
		           "udata,"+
		           "effectivetime from "+ this.tableName+" where 1=1 "+condition;
			// No arguments are bound, so condition must carry literal values rather than ?
			// placeholders.
			Cursor c=db.rawQuery(sql, null);
			if(c.getCount()>0)
			{
				list=new ArrayList<CurriculumdetailInfo>();
				CurriculumdetailInfo entity=null;
				while(c.moveToNext())
				{
					entity=new CurriculumdetailInfo();
					entity.setProperty(0, c.getInt(c.getColumnIndex("cdid")));
					entity.setProperty(1, c.getInt(c.getColumnIndex("sid")));
					entity.setProperty(2, c.getInt(c.getColumnIndex("ccid")));
					entity.setProperty(3, c.getInt(c.getColumnIndex("cid")));
					entity.setProperty(4, c.getInt(c.getColumnIndex("ctid")));
					entity.setProperty(5, c.getInt(c.getColumnIndex("ctype")));
					entity.setProperty(6, c.getString(c.getColumnIndex("cdname")));
					entity.setProperty(7, c.getString(c.getColumnIndex("mobilefile")));
					entity.setProperty(8, c.getString(c.getColumnIndex("udata")));
					entity.setProperty(9, c.getString(c.getColumnIndex("effectivetime")));
					list.add(entity);
				}
			}
			c.close();
			return list;	
	}
	

	/**
	 * Counts rows matching condition; count over cdid skips any row whose cdid is null.
	 */
	public long getCount(String conditon) {
		db=helper.getWritableDatabase();
		String sql="select count("+this.idColumn+") from "+this.tableName +" where 1=1 "+conditon;
		Cursor c=db.rawQuery(sql, null);
		long result=0;
		// An aggregate query returns one row even when nothing matches, so an empty match yields 0
		// here.
		if(c.moveToNext())
		{
			result=c.getLong(0);
		}
		c.close();
		return result;
	}

}
