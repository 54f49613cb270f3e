/*
 * Carries one note (its id, the id it belongs to, its text and a type code) and maps those fields
 * to ksoap2 positions 0 to 3, so SOAP messages can be built and read field by field. The fields
 * are private and are reachable only through getProperty and setProperty, which the constants _nid
 * to _vtype index.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class NoteInfo implements KvmSerializable {
    /**
     * 自增ID
     */
    private int nid;

    /**
     * 章ID
     */
    private int wid;

    /**
     * 笔记内容
     */
    private String ncontent;

    /**
     * 收藏章的类型
     */
    private int vtype;

    public static final int _nid = 0;
    public static final int _wid = 1;
    public static final int _ncontent = 2;
    public static final int _vtype = 3;

    @Override
    public Object getProperty(int index) {
        // Returns null for any index outside 0..3; the int fields come back autoboxed as Integer.
        Object res = null;
        switch (index) {
            case _nid:
                res = nid;
                break;
            case _wid:
                res = wid;
                break;
            case _ncontent:
                res = ncontent;
                break;
            case _vtype:
                res = vtype;
                break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Four positions, matching _nid through _vtype.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties,
                                PropertyInfo info) {
        // Sets name and type on the caller's PropertyInfo; an unknown index leaves it unchanged.
        switch (index) {
            case _nid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "nid";
                break;
            case _wid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "wid";
                break;
            case _ncontent:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ncontent";
                break;
            case _vtype:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "vtype";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Null values are skipped and the field keeps its value. nid, wid and vtype are parsed
        // from text, so "7" and 7 both store 7, while non-numeric text throws
        // NumberFormatException.
        if (value != null) {
            switch (index) {
                case _nid:
                    nid = Integer.valueOf(value.toString());
                    break;
                case _wid:
                    wid = Integer.valueOf(value.toString());
                    break;
                case _ncontent:
                    ncontent = value.toString();
                    break;
                case _vtype:
                    vtype = Integer.valueOf(value.toString());
                    break;
            }
        }
    }
}
