/*
 * Stores and reads chapter rows as ChapterInfo objects; each call opens the database into the
 * shared db field and runs one statement. Positions used on ChapterInfo are 0 cpid, 1 cpname, 2
 * sid, 3 cptime and 5 total, and position 4 is neither written nor read by any method here. The
 * list and count methods take a condition fragment that is appended after "where 1=1", so it must
 * begin with "and" or be empty.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节辅助类
 */
public class ChapterHelper {

    private DBOpenHelper helper;
    /**
     * Overwritten with a newly opened handle at the start of every method; nothing here relies on
     * its value between calls.
     */
    private SQLiteDatabase db;
    private String table_name = "chapter";
    /**
     * Key column for update, find, delete and count.
     */
    private String zid = "cpid";

    /// 构造函数
    public ChapterHelper(Context context)
    {
        helper = new DBOpenHelper(context);
    }

    /// 添加章节
    public void add(ChapterInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "insert into " + table_name + "(cpid,cpname,sid,cptime,total) values (?,?,?,?,?)";
        // The five placeholders take positions 0, 1, 2, 3 and 5 in turn, so total is read from
        // position 5, not 4; the key cpid comes from the caller.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(0)),
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(5))
        };
        db.execSQL(strsql,params);
    }

    /// 更新章节
    public void update(ChapterInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "update " + table_name + " set cpname=?,sid=?,cptime=?,total=? where " + zid + "=?";
        // Bind order follows the set list and ends with position 0, the key that fills the where
        // placeholder.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(5)),
                ConvertHelper.ConvertToStr(info.getProperty(0))
        };
        db.execSQL(strsql,params);
    }

    /// 查找章节
    public ChapterInfo find(int id)
    {
        ChapterInfo info;
        db = helper.getWritableDatabase();
        String strsql =  "select cpid,cpname,sid,cptime,total from " + table_name + " where " + zid + "=?";
        String[] params = { String.valueOf(id) };
        Cursor cursor = db.rawQuery(strsql,params);
        // Returns null when no chapter has the given id; otherwise only the first matching row is
        // mapped.
        if (cursor.moveToNext())
        {
            info=new ChapterInfo();
            info.setProperty(0,cursor.getInt(cursor.getColumnIndex("cpid")));
            info.setProperty(1,cursor.getString(cursor.getColumnIndex("cpname")));
            info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
            info.setProperty(3,cursor.getString(cursor.getColumnIndex("cptime")));
            // total goes into position 5 to mirror add and update, and this method does not set
            // position 4.
            info.setProperty(5,cursor.getInt(cursor.getColumnIndex("total")));
        }
        else
        {
            info=null;
        }
        cursor.close();
        return info;
    }

    /// 删除章节
    ///<param name="type">true删除在ids列表中的记录，false删除不在ids列表中的记录</param>
    ///<param name="ids">参数1为ID列表，以逗号分割，示例1,2,3,4,5</param>
    ///<param name="condition">参数2为删除条件，示例and sname='小王' 或 and sname like '%王%'</param>
    public void delete(Boolean type, String ids,String condition)
    {
        String strsql;
        // Nothing runs when ids is empty; otherwise the list is pasted into the SQL as written, so
        // it must be a comma-separated run of keys such as 4,7,9.
        if (!"".equals(ids))
        {
            db = helper.getWritableDatabase();
            if (type)
            {
                // condition is appended right after the closing bracket, so it must begin with
                // "and" or be empty for the where clause to parse.
                strsql =  "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
            }
            else
            {
                strsql =  "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
            }
            db.execSQL(strsql);
        }
    }

    /// 滚动分页获取章节集合
    ///<param name="start">当前索引</param>
    ///<param name="count">获取数量</param>
    ///<param name="condition">条件:示例（简单条件：and sname='11222'，复杂条件：and sname like '%11222%'）</param>
    public List<ChapterInfo> getScrollData(int start,int count,String condition)
    {
        ChapterInfo info;
        List<ChapterInfo> list=null;
        db = helper.getWritableDatabase();
        // Paging window where start is the offset and count the size: start 0 and count 15 return
        // the first 15 matching rows, and a negative count makes SQLite return all rows from the
        // offset.
        String strsql =  "select cpid,cpname,sid,cptime,total from " + table_name + " where 1=1 " + condition + " limit ?,?";
        String[] params = { String.valueOf(start),String.valueOf(count) };
        Cursor cursor = db.rawQuery(strsql,params);
        // An empty result leaves list null instead of an empty list.
        if (cursor.getCount()>0)
        {
            list =new ArrayList<ChapterInfo>();
            while (cursor.moveToNext())
            {
                info=new ChapterInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("cpid")));
                info.setProperty(1,cursor.getString(cursor.getColumnIndex("cpname")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
                info.setProperty(3,cursor.getString(cursor.getColumnIndex("cptime")));
                info.setProperty(5,cursor.getInt(cursor.getColumnIndex("total")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    /// 根据条件获取章节集合
    ///<param name="condition">条件:示例（简单条件：and sname='11222'，复杂条件：and sname like '%11222%'）</param>
    public List<ChapterInfo> getData(String condition)
    {
        ChapterInfo info;
        List<ChapterInfo> list=null;
        db = helper.getWritableDatabase();
        // Unpaged form of getScrollData with the same column mapping.
        String strsql =  "select cpid,cpname,sid,cptime,total from " + table_name + " where 1=1 " + condition;
        Cursor cursor=db.rawQuery(strsql,null);
        if (cursor.getCount()>0)
        {
            list =new ArrayList<ChapterInfo>();
            while (cursor.moveToNext())
            {
                info=new ChapterInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("cpid")));
                info.setProperty(1,cursor.getString(cursor.getColumnIndex("cpname")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("sid")));
                info.setProperty(3,cursor.getString(cursor.getColumnIndex("cptime")));
                info.setProperty(5,cursor.getInt(cursor.getColumnIndex("total")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    ///获取章节记录总数
    ///<param name="condition">查询条件</param>
    public long getCount(String condition)
    {
        long count = 0;
        db = helper.getWritableDatabase();
        // Counts the matching rows whose cpid is not null; 0 is returned if the cursor has no row.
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
