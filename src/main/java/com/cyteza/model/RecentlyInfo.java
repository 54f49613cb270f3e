/*
 * Records one recent-study entry as six integer fields and exposes them to ksoap2 as positions 0
 * to 5. getPropertyCount sets the range, getPropertyInfo names each position for its element,
 * getProperty reads a field and setProperty stores one. All four methods key on the _id to _vtype
 * constants, so changing a constant moves that field to a new position in every method at once.
 * The fields are private, so these methods are the only way to reach them.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RecentlyInfo implements KvmSerializable {
    /**
     * 自增ID
     */
    private int id;

    /**
     * 课程ID
     */
    private int cid;

    /**
     * 当前学习节的ID
     */
    private int sid;
    /**
     * 后续课时ID
     */
    private int cpid;

    /**
     * 当前学习视频的ID
     */
    private int wid;

    /**
     * 视频的类型（1为免费视频，2为会员视频）
     */
    private int vtype;

    public static final int _id = 0;
    public static final int _cid = 1;
    public static final int _sid = 2;
    public static final int _cpid = 3;
    public static final int _wid = 4;
    public static final int _vtype = 5;

    @Override
    public Object getProperty(int index) {
        // Every field is an int, so a known index yields an autoboxed Integer and an unknown index
        // yields null.
        Object res = null;
        switch (index) {
            case _id:
                res = id;
                break;
            case _cid:
                res = cid;
                break;
            case _sid:
                res = sid;
                break;
            case _cpid:
                res = cpid;
                break;
            case _wid:
                res = wid;
                break;
            case _vtype:
                res = vtype;
                break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Six positions, 0 to 5; a new field needs a constant, a case in all three switches and a
        // higher count.
        return 6;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties,
                                PropertyInfo info) {
        // Writes name and type into the caller's PropertyInfo. An index outside 0..5 leaves info
        // unchanged, and the properties table is not used.
        switch (index) {
            case _id:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "id";
                break;
            case _cid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "cid";
                break;
            case _sid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "sid";
                break;
            case _cpid:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cpid";
                break;
            case _wid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "wid";
                break;
            case _vtype:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "vtype";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // A null value is ignored and the field keeps its old value. Each case parses the text
        // with Integer.valueOf, so "12" stores 12 and "abc" throws NumberFormatException.
        if (value != null) {
            switch (index) {
                case _id:
                    id = Integer.valueOf(value.toString());
                    break;
                case _cid:
                    cid = Integer.valueOf(value.toString());
                    break;
                case _sid:
                    sid = Integer.valueOf(value.toString());
                    break;
                case _cpid:
                    cpid = Integer.valueOf(value.toString());
                    break;
                case _wid:
                    wid = Integer.valueOf(value.toString());
                    break;
                case _vtype:
                    vtype = Integer.valueOf(value.toString());
                    break;
            }
        }
    }
}
