/*
 * Keeps collection rows in step with CollectionInfo objects, using positions 0 id, 1 cid, 2 wid, 3
 * vtype and 4 ctime. Inserts do not supply id, so a new row's id is set by the table and is known
 * to the caller only through a later query such as find(String). Every method opens the database
 * into the shared db field before its single statement. Filter text is appended after "where 1=1"
 * and must start with "and" or be empty. The two find overloads differ in that one matches the key
 * and the other returns the first row of any condition.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏辅助类
 */
public class CollectionHelper {
    private DBOpenHelper helper;
    /**
     * Replaced by a newly opened handle at the start of every method.
     */
    private SQLiteDatabase db;
    private String table_name = "collection";
    /**
     * Key column for update, find(int), delete and count.
     */
    private String zid = "id";

    /// 构造函数
    public CollectionHelper(Context context)
    {
        helper = new DBOpenHelper(context);
    }

    /// 添加个人收藏
    public void add(CollectionInfo info)
    {
        db = helper.getWritableDatabase();
        // Only four columns are listed, so position 0 of info is ignored on insert.
        String strsql =  "insert into " + table_name + "(cid,wid,vtype,ctime) values (?,?,?,?)";
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4))
        };
        db.execSQL(strsql,params);
    }

    /// 更新个人收藏
    public void update(CollectionInfo info) {
        db = helper.getWritableDatabase();
        String strsql =  "update " + table_name + " set cid=?,wid=?,vtype=?,ctime=? where " + zid + "=?";
        // Position 0 supplies the key for the where clause and is bound last to match its
        // placeholder.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4)),
                ConvertHelper.ConvertToStr(info.getProperty(0))
        };
        db.execSQL(strsql,params);
    }

    /// 查找个人收藏
    public CollectionInfo find(int id)
    {
        CollectionInfo info;
        db = helper.getWritableDatabase();
        String strsql =  "select id,cid,wid,vtype,ctime from " + table_name + " where " + zid + "=?";
        String[] params = { String.valueOf(id) };
        Cursor cursor = db.rawQuery(strsql,params);
        // Maps the first row found; null is returned when no row has this id.
        if (cursor.moveToNext())
        {
            info=new CollectionInfo();
            info.setProperty(0,cursor.getInt(cursor.getColumnIndex("id")));
            info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
            info.setProperty(2,cursor.getInt(cursor.getColumnIndex("wid")));
            info.setProperty(3,cursor.getInt(cursor.getColumnIndex("vtype")));
            info.setProperty(4,cursor.getString(cursor.getColumnIndex("ctime")));
        }
        else
        {
            info=null;
        }
        cursor.close();
        return info;
    }

    /// 根据条件获取收藏对象
    public CollectionInfo find(String condition) {
        // Starts as null, so a query with no rows returns null without an else branch.
        CollectionInfo info = null;
        db = helper.getWritableDatabase();
        // limit 0,1 keeps at most one row, and with no order by, which of several matches comes
        // back is up to SQLite. For example, condition " and cid=5 and wid=8" builds "where 1=1
        // and cid=5 and wid=8 limit 0,1".
        String strsql = "select id,cid,wid,vtype,ctime from " + table_name + " where 1=1 " + condition + " limit 0,1";
        Cursor cursor = db.rawQuery(strsql, null);
        if (cursor.moveToNext()) {
            info = new CollectionInfo();
            info.setProperty(0, cursor.getInt(cursor.getColumnIndex("id")));
            info.setProperty(1, cursor.getInt(cursor.getColumnIndex("cid")));
            info.setProperty(2, cursor.getInt(cursor.getColumnIndex("wid")));
            info.setProperty(3, cursor.getInt(cursor.getColumnIndex("vtype")));
            info.setProperty(4, cursor.getString(cursor.getColumnIndex("ctime")));
        }
        cursor.close();
        return info;
    }

    /// 删除个人收藏
    ///<param name="type">true删除在ids列表中的记录，false删除不在ids列表中的记录</param>
    ///<param name="ids">参数1为ID列表，以逗号分割，示例1,2,3,4,5</param>
    ///<param name="condition">参数2为删除条件，示例and sname='小王' 或 and sname like '%王%'</param>
    public void delete(Boolean type, String ids,String condition)
    {
        String strsql;
        // An empty ids string deletes nothing; a null ids passes this check and becomes the text
        // null inside the brackets.
        if (!"".equals(ids))
        {
            db = helper.getWritableDatabase();
            if (type)
            {
                // With ids "3,9" and an empty condition, true deletes the rows with id 3 and 9,
                // and false deletes every other row in the table.
                strsql =  "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
            }
            else
            {
                strsql =  "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
            }
            db.execSQL(strsql);
        }
    }

    /// 滚动分页获取个人收藏集合
    ///<param name="start">当前索引</param>
    ///<param name="count">获取数量</param>
    ///<param name="condition">条件:示例（简单条件：and sname='11222'，复杂条件：and sname like '%11222%'）</param>
    public List<CollectionInfo> getScrollData(int start,int count,String condition)
    {
        CollectionInfo info;
        List<CollectionInfo> list=null;
        db = helper.getWritableDatabase();
        // start is the offset and count the number of rows: start 40 and count 20 return matching
        // rows 41 to 60.
        String strsql =  "select id,cid,wid,vtype,ctime from " + table_name + " where 1=1 " + condition + " limit ?,?";
        String[] params = { String.valueOf(start),String.valueOf(count) };
        Cursor cursor = db.rawQuery(strsql,params);
        // If nothing matches, the method returns null rather than an empty list.
        if (cursor.getCount()>0)
        {
            list =new ArrayList<CollectionInfo>();
            while (cursor.moveToNext())
            {
                info=new CollectionInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("id")));
                info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("wid")));
                info.setProperty(3,cursor.getInt(cursor.getColumnIndex("vtype")));
                info.setProperty(4,cursor.getString(cursor.getColumnIndex("ctime")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    /// 根据条件获取个人收藏集合
    ///<param name="condition">条件:示例（简单条件：and sname='11222'，复杂条件：and sname like '%11222%'）</param>
    public List<CollectionInfo> getData(String condition)
    {
        CollectionInfo info;
        List<CollectionInfo> list=null;
        db = helper.getWritableDatabase();
        // Same mapping without a limit, so all matching rows are read at once.
        String strsql =  "select id,cid,wid,vtype,ctime from " + table_name + " where 1=1 " + condition;
        Cursor cursor=db.rawQuery(strsql,null);
        if (cursor.getCount()>0)
        {
            list =new ArrayList<CollectionInfo>();
            while (cursor.moveToNext())
            {
                info=new CollectionInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("id")));
                info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cid")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("wid")));
                info.setProperty(3,cursor.getInt(cursor.getColumnIndex("vtype")));
                info.setProperty(4,cursor.getString(cursor.getColumnIndex("ctime")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    ///获取个人收藏记录总数
    ///<param name="condition">查询条件</param>
    public long getCount(String condition)
    {
        long count = 0;
        db = helper.getWritableDatabase();
        // count(id) skips rows whose id is null; 0 is returned if the cursor has no row.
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
