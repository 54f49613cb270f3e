/*
 * Maps rows of the audition table to AuditionInfo objects and back, with insert, update, lookup by
 * key, delete by key list, paged and filtered reads, and a count. Every method first opens the
 * database through helper into the shared db field, then runs one statement on it. AuditionInfo
 * values are addressed by position: 0 aid, 1 cid, 2 sid, 3 aname, 4 aurl, 5 aindex, and the read
 * methods fill the same positions from the same-named columns. Filter text passed as condition is
 * appended after "where 1=1", so it must start with "and" or be empty.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.AuditionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 试听类辅助类
 */
public class AuditionHelper {
    private DBOpenHelper helper;
    /**
     * Reassigned by every method before use and never closed here, so the handle opened last stays
     * referenced by this object.
     */
    private SQLiteDatabase db;
    private String table_name = "audition";
    /**
     * Key column, used in the where clause of update, find and delete and inside count().
     */
    private String zid = "aid";

    /// 构造函数
    public AuditionHelper(Context context)
    {
        // Only the open helper is created here; each method opens the database itself when it
        // runs.
        helper = new DBOpenHelper(context);
    }

    /// 添加试听类
    public void add(AuditionInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "insert into " + table_name + "(aid,cid,sid,aname,aurl,aindex) values (?,?,?,?,?,?)";
        // Every value, numeric ones included, is turned into a string before binding, in the order
        // of the column list; position 0 fills aid, so the caller supplies the key.
        Object[] params = {ConvertHelper.ConvertToStr(info.getProperty(0)),
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4)),
                ConvertHelper.ConvertToStr(info.getProperty(5))
        };
        db.execSQL(strsql,params);
    }

    /// 更新试听类
    public void update(AuditionInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "update " + table_name +
                " set cid=?,sid=?,aname=?,aurl=?,aindex=? where " + zid +
                "=?";
        // The key, position 0, is bound last because its placeholder is the final one, in the
        // where clause; the other five follow the set list in order.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4)),
                ConvertHelper.ConvertToStr(info.getProperty(5)),
                ConvertHelper.ConvertToStr(info.getProperty(0))
        };
        db.execSQL(strsql,params);
    }

    /// 查找试听类
    public AuditionInfo find(int id)
    {
        AuditionInfo info;
        db = helper.getWritableDatabase();
        String strsql =  "select aid,cid,sid,aname,aurl,aindex from " + table_name + " where " + zid + "=?";
        String[] params = { String.valueOf(id) };
        Cursor cursor = db.rawQuery(strsql,params);
        // A fresh cursor sits before the first row, so one moveToNext reaches the first match;
        // with no match the method returns null, and any further matches are ignored.
        if (cursor.moveToNext())
        {
            info=new AuditionInfo();
            info.setProperty(0,cursor.getInt(cursor.getColumnIndex("aid")));
            info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
            info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
            info.setProperty(3,cursor.getString(cursor.getColumnIndex("aname")));
            info.setProperty(4,cursor.getString(cursor.getColumnIndex("aurl")));
            info.setProperty(5,cursor.getInt(cursor.getColumnIndex("aindex")));
        }
        else
        {
            info=null;
        }
        cursor.close();
        return info;
    }

    /// 删除试听类
    ///<param name="type">true删除在ids列表中的记录，false删除不在ids列表中的记录</param>
    ///<param name="ids">参数1为ID列表，以逗号分割，示例1,2,3,4,5</param>
    ///<param name="condition">参数2为删除条件，示例and sname='小王' 或 and sname like '%王%'</param>
    public void delete(Boolean type, String ids,String condition)
    {
        String strsql;
        // An empty ids string skips the delete, which keeps an empty "in ()" out of the SQL; a
        // null ids passes this check and is concatenated as the text null.
        if (!"".equals(ids))
        {
            db = helper.getWritableDatabase();
            // type is a Boolean, so a null value throws NullPointerException on unboxing. With ids
            // "1,2" and condition " and cid=3", true deletes rows whose aid is 1 or 2 and whose
            // cid is 3, while false deletes the other rows with cid 3.
            if (type)
            {
                strsql =  "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
            }
            else
            {
                strsql =  "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
            }
            db.execSQL(strsql);
        }
    }

    /// 滚动分页获取试听类
    ///<param name="start">当前索引</param>
    ///<param name="count">获取数量</param>
    ///<param name="condition">条件:示例（简单条件：and aname='11222'，复杂条件：and aname like '%11222%'）</param>
    public List<AuditionInfo> getScrollData(int start,int count,String condition)
    {
        AuditionInfo info;
        List<AuditionInfo> list=null;
        db = helper.getWritableDatabase();
        // The condition sits between "where 1=1" and the limit, so an empty string returns every
        // row in the window. In SQLite's "limit a,b" form a is the offset and b the row count:
        // start 20, count 10 returns the 21st to 30th matching rows.
        String strsql = "select aid,cid,sid,aname,aurl,aindex from " + table_name + " where 1=1 " + condition + " limit ?,?";
        String[] params = { String.valueOf(start),String.valueOf(count) };
        Cursor cursor = db.rawQuery(strsql, params);
        // When no rows match, list stays null, so callers get null rather than an empty list.
        if (cursor.getCount()>0)
        {
            list =new ArrayList<AuditionInfo>();
            while (cursor.moveToNext())
            {
                info=new AuditionInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("aid")));
                info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
                info.setProperty(3,cursor.getString(cursor.getColumnIndex("aname")));
                info.setProperty(4,cursor.getString(cursor.getColumnIndex("aurl")));
                info.setProperty(5,cursor.getInt(cursor.getColumnIndex("aindex")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    /// 根据条件获取试听类集合
    ///<param name="condition">条件:示例（简单条件：and aname='11222'，复杂条件：and aname like '%11222%'）</param>
    public List<AuditionInfo> getData(String condition)
    {
        AuditionInfo info;
        List<AuditionInfo> list=null;
        db = helper.getWritableDatabase();
        // Same row mapping as getScrollData but with no limit, so every matching row is loaded
        // into memory at once.
        String strsql =  "select aid,cid,sid,aname,aurl,aindex from " + table_name + " where 1=1 " + condition;
        Cursor cursor=db.rawQuery(strsql,null);
        if (cursor.getCount()>0)
        {
            list =new ArrayList<AuditionInfo>();
            while (cursor.moveToNext())
            {
                info=new AuditionInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("aid")));
                info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
                info.setProperty(3,cursor.getString(cursor.getColumnIndex("aname")));
                info.setProperty(4,cursor.getString(cursor.getColumnIndex("aurl")));
                info.setProperty(5,cursor.getInt(cursor.getColumnIndex("aindex")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    ///<summary>
    ///获取试听类记录总数
    ///</summary>
    ///<param name="condition">查询条件</param>
    public long getCount(String condition)
    {
        long count = 0;
        db = helper.getWritableDatabase();
        // count(aid) counts only rows whose key is not null; the default 0 is kept only if the
        // cursor yields no row.
        String strsql =  "select count(" + zid + ") from " + table_name + " where 1=1 " + condition;
        Cursor cursor = db.rawQuery(strsql, null);
        if (cursor.moveToNext())
        {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }
}
