/*
 * Persists comment rows as CommentInfo objects using positions 0 cmid through 7 cmhits in column
 * order, with insert, update, lookup by key, delete by key list, a paged read and a count. Each
 * method opens the database into the shared db field first. Reads wrap cmtime in ifnull, so a
 * missing time reaches position 5 as an empty string rather than null.
 */
package com.cyteza.dbo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.model.CommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论辅助类
 */
public class CommentHelper {
    private DBOpenHelper helper;
    /**
     * Reassigned by every method; the database is opened per call and not closed here.
     */
    private SQLiteDatabase db;
    private String table_name = "comment";
    /**
     * Key column for update, find, delete and count.
     */
    private String zid = "cmid";

    /// 构造函数
    public CommentHelper(Context context)
    {
        helper = new DBOpenHelper(context);
    }

    /// 添加评论
    public void add(CommentInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "insert into " + table_name + "(cmid,cmtype,wid,uid,cmcontent,cmtime,cmIP,cmhits) values (?,?,?,?,?,?,?,?)";
        // All eight positions are bound as strings in column order, the key cmid included.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(0)),
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4)),
                ConvertHelper.ConvertToStr(info.getProperty(5)),
                ConvertHelper.ConvertToStr(info.getProperty(6)),
                ConvertHelper.ConvertToStr(info.getProperty(7))
        };
        db.execSQL(strsql, params);
    }

    /// 更新评论
    public void update(CommentInfo info)
    {
        db = helper.getWritableDatabase();
        String strsql =  "update " + table_name + " set cmtype=?,wid=?,uid=?,cmcontent=?,cmtime=?,cmIP=?,cmhits=? where " + zid + "=?";
        // Positions 1 to 7 fill the seven set values; position 0, the key, is bound last for the
        // where placeholder.
        Object[] params = {
                ConvertHelper.ConvertToStr(info.getProperty(1)),
                ConvertHelper.ConvertToStr(info.getProperty(2)),
                ConvertHelper.ConvertToStr(info.getProperty(3)),
                ConvertHelper.ConvertToStr(info.getProperty(4)),
                ConvertHelper.ConvertToStr(info.getProperty(5)),
                ConvertHelper.ConvertToStr(info.getProperty(6)),
                ConvertHelper.ConvertToStr(info.getProperty(7)),
                ConvertHelper.ConvertToStr(info.getProperty(0))
        };
        db.execSQL(strsql,params);
    }

    /// 查找评论
    public CommentInfo find(int id)
    {
        CommentInfo info;
        db = helper.getWritableDatabase();
        // The alias keeps the column name cmtime; without it getColumnIndex("cmtime") would return
        // -1 and the getString call below would fail.
        String strsql =  "select cmid,cmtype,wid,uid,cmcontent,ifnull(cmtime,'') as cmtime,cmIP,cmhits from " + table_name + " where " + zid + "=?";
        String[] params = { String.valueOf(id) };
        Cursor cursor = db.rawQuery(strsql,params);
        // Returns null when no comment has this id; only the first row is mapped.
        if (cursor.moveToNext())
        {
            info = new CommentInfo();
            info.setProperty(0,cursor.getInt(cursor.getColumnIndex("cmid")));
            info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cmtype")));
            info.setProperty(2,cursor.getInt(cursor.getColumnIndex("wid")));
            info.setProperty(3,cursor.getInt(cursor.getColumnIndex("uid")));
            info.setProperty(4,cursor.getString(cursor.getColumnIndex("cmcontent")));
            info.setProperty(5,cursor.getString(cursor.getColumnIndex("cmtime")));
            info.setProperty(6,cursor.getString(cursor.getColumnIndex("cmIP")));
            info.setProperty(7,cursor.getInt(cursor.getColumnIndex("cmhits")));
        }
        else
        {
            info = null;
        }
        cursor.close();
        return info;
    }

    /// 删除评论
    public void delete(Boolean type, String ids,String condition)
    {
        String strsql;
        // An empty ids string skips the delete; a null ids is not caught here and is concatenated
        // as the text null.
        if (!"".equals(ids))
        {
            db = helper.getWritableDatabase();
            // true deletes the keys listed in ids, false deletes every row not listed; both are
            // narrowed by condition, and a null type throws on unboxing.
            if (type)
            {
                strsql =  "delete from " + table_name + " where " + zid + " in (" + ids + ")" + condition;
            }
            else
            {
                strsql = "delete from " + table_name + " where " + zid + " not in (" + ids + ")" + condition;
            }
            db.execSQL(strsql);
        }
    }

    /// 滚动分页获取评论集合
    public List<CommentInfo> getScrollData(int start,int count,String condition)
    {
        CommentInfo info;
        List<CommentInfo> list=null;
        db = helper.getWritableDatabase();
        // start is the offset and count the page size: start 0 and count 10 return the first ten
        // matching comments, with cmtime already converted from null to an empty string.
        String strsql =  "select cmid,cmtype,wid,uid,cmcontent,ifnull(cmtime,'') as cmtime,cmIP,cmhits from " + table_name + " where 1=1 " + condition + " limit ?,?";
        String[] params = { String.valueOf(start),String.valueOf(count) };
        Cursor cursor = db.rawQuery(strsql,params);
        // No matching rows leaves list null, which is what callers receive.
        if (cursor.getCount()>0)
        {
            list =new ArrayList<CommentInfo>();
            while (cursor.moveToNext())
            {
                info=new CommentInfo();
                info.setProperty(0,cursor.getInt(cursor.getColumnIndex("cmid")));
                info.setProperty(1,cursor.getInt(cursor.getColumnIndex("cmtype")));
                info.setProperty(2,cursor.getInt(cursor.getColumnIndex("wid")));
                info.setProperty(3,cursor.getInt(cursor.getColumnIndex("uid")));
                info.setProperty(4,cursor.getString(cursor.getColumnIndex("cmcontent")));
                info.setProperty(5,cursor.getString(cursor.getColumnIndex("cmtime")));
                info.setProperty(6,cursor.getString(cursor.getColumnIndex("cmIP")));
                info.setProperty(7,cursor.getInt(cursor.getColumnIndex("cmhits")));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    ///获取评论记录总数
    ///<param name="condition">查询条件</param>
    public long getCount(String condition)
    {
        long count = 0;
        db = helper.getWritableDatabase();
        // count(cmid) counts matching rows whose key is not null; 0 is kept if the cursor yields
        // no row.
        String strsql = "select count(" + zid + ") from " + table_name + " where 1=1 " + condition;
        Cursor cursor = db.rawQuery(strsql, null);
        if (cursor.moveToNext())
        {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }
}
