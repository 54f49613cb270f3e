/*
 * Holds one question (ids, code, title, options, analysis, range, answer, image path, order, three
 * status flags and a time) and exposes its fourteen fields to ksoap2 as positions 0 to 13.
 * getPropertyCount bounds the range, getPropertyInfo gives each element's name and declared type,
 * getProperty reads a field and setProperty parses an incoming value back. The options and answer
 * arrive as single packed strings, and this class stores them exactly as received without
 * splitting them. Only addtime is public; the other fields are reachable only through these index
 * methods.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TopicInfo implements KvmSerializable {
    /**
     * 自增ID
     */
    private int tid;

    /**
     * 课程ID
     */
    private int cpid;

    /**
     * 试题编号
     */
    private String skcode;

    /**
     * 标题
     */
    private String tname;

    /**
     * 选择题 =>选项内容： 选项类型(1-文字(T)、2-图片(P))|选项A标题|选项A详情,选项类型|选项B标题|选项B详情
     * 判断题 =>选项内容： 选项类型(1-文字)|'对|'错
     * 填空题 =>选项为空
     */
    private String toption;

    /**
     * 试题解析
     */
    private String tanalytical;

    /**
     * 试题范围
     */
    private String terange;

    /**
     * 试题答案 填空题 => 答案|答案|答案 ；选择题 => A|B|C; 判断题 => 1(对)|2(错)
     */
    private String tanswer;

    /**
     * 试题题目的图片
     */
    private String imgpath;

    /**
     * 试题顺序（题号）
     */
    private int tindex;

    /**
     * 是否做过
     */
    private boolean Isdo;

    /**
     * 是否查看过此答案
     */
    private boolean Islook;

    /**
     * 是否收藏过
     */
    private boolean IsCollection;

    /**
     * 收藏时间
     */
    public String addtime;

    /**
     * Indices 0 to 13 follow field order, and every switch below and getPropertyCount rely on them
     * staying contiguous and unique.
     */
    public static final int _tid = 0;
    public static final int _cpid = 1;
    public static final int _skcode = 2;
    public static final int _tname = 3;
    public static final int _toption = 4;
    public static final int _tanalytical = 5;
    public static final int _terange = 6;
    public static final int _tanswer = 7;
    public static final int _imgpath = 8;
    public static final int _tindex = 9;
    public static final int _Isdo = 10;
    public static final int _Islook = 11;
    public static final int _IsCollection = 12;
    public static final int _addtime = 13;

    @Override
    public Object getProperty(int index) {
        // Known indices return the field, with int and boolean fields autoboxed to Integer and
        // Boolean; an unknown index returns null.
        Object res = null;
        switch (index) {
            case _tid:
                res = tid;
                break;
            case _cpid:
                res = cpid;
                break;
            case _skcode:
                res = skcode;
                break;
            case _tname:
                res = tname;
                break;
            case _toption:
                res = toption;
                break;
            case _tanalytical:
                res = tanalytical;
                break;
            case _terange:
                res = terange;
                break;
            case _tanswer:
                res = tanswer;
                break;
            case _imgpath:
                res = imgpath;
                break;
            case _tindex:
                res = tindex;
                break;
            case _Isdo:
                // Isdo, Islook and IsCollection are primitive booleans, so they read as false,
                // never null, before anything is set.
                res = Isdo;
                break;
            case _Islook:
                res = Islook;
                break;
            case _IsCollection:
                res = IsCollection;
                break;
            case _addtime:
                res = addtime;
                break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Fourteen positions, matching _tid through _addtime.
        return 14;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties,
                                PropertyInfo info) {
        // Sets name and type on the caller's PropertyInfo for the given index. The properties
        // table is unused, and an out-of-range index leaves info as it was.
        switch (index) {
            case _tid:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tid";
                break;
            case _cpid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "cpid";
                break;
            case _skcode:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "skcode";
                break;
            case _tname:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tname";
                break;
            case _toption:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "toption";
                break;
            case _tanalytical:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tanalytical";
                break;
            case _terange:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "terange";
                break;
            case _tanswer:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tanswer";
                break;
            case _imgpath:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "imgpath";
                break;
            case _tindex:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "tindex";
                break;
            case _Isdo:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Isdo";
                break;
            case _Islook:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Islook";
                break;
            case _IsCollection:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsCollection";
                break;
            case _addtime:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "addtime";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // A null value is skipped and the field keeps its current value, so an imgpath never set
        // stays null.
        if (value != null) {
            switch (index) {
                case _tid:
                    // Integer fields are parsed from text, so "15" becomes 15, while "" or "1.5"
                    // makes Integer.valueOf throw NumberFormatException out of setProperty.
                    tid = Integer.valueOf(value.toString());
                    break;
                case _cpid:
                    cpid = Integer.valueOf(value.toString());
                    break;
                case _skcode:
                    skcode = value.toString();
                    break;
                case _tname:
                    tname = value.toString();
                    break;
                case _toption:
                    // toption and tanswer keep the packed multi-part text unchanged, with its
                    // separators included.
                    toption = value.toString();
                    break;
                case _tanalytical:
                    tanalytical = value.toString();
                    break;
                case _terange:
                    terange = value.toString();
                    break;
                case _tanswer:
                    tanswer = value.toString();
                    break;
                case _imgpath:
                    imgpath = value.toString();
                    break;
                case _tindex:
                    tindex = Integer.valueOf(value.toString());
                    break;
                case _Isdo:
                    // The flags use Boolean.valueOf, which yields true only for "true" in any
                    // letter case; "1", "yes" or "true " with a trailing space all store false
                    // without error.
                    Isdo = Boolean.valueOf(value.toString());
                    break;
                case _Islook:
                    Islook = Boolean.valueOf(value.toString());
                    break;
                case _IsCollection:
                    IsCollection = Boolean.valueOf(value.toString());
                    break;
                case _addtime:
                    // addtime is stored as raw text; nothing here parses it as a date or checks
                    // its format.
                    addtime = value.toString();
                    break;
            }
        }
    }
}
