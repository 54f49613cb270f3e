/*
 * Describes one section by its id, name, course id, order within the course and a checked flag,
 * and maps those fields to ksoap2 positions 0 to 4 for SOAP transfer. The index constants drive
 * every switch, and getPropertyCount gives the size of that range.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubjectInfo implements KvmSerializable {
    /**
     * 节ID
     */
    private int sid;

    /**
     * 节名称
     */
    private String sname;

    /**
     * 章的课程ID
     */
    private int cid;

    /**
     * 章在该课程的顺序
     */
    private int sindex;

    /**
     * 是否考过
     */
    private Boolean ischeck;

    public static final int _sid = 0;
    public static final int _sname = 1;
    public static final int _cid = 2;
    public static final int _sindex = 3;
    public static final int _ischeck = 4;

    @Override
    public Object getProperty(int index) {
        // ischeck is a Boolean object, so getProperty(_ischeck) returns null until setProperty
        // stores it, unlike the int fields, which read as 0. An unknown index also gives null.
        Object res = null;
        switch (index) {
            case _sid:
                res = sid;
                break;
            case _sname:
                res = sname;
                break;
            case _cid:
                res = cid;
                break;
            case _sindex:
                res = sindex;
                break;
            case _ischeck:
                res = ischeck;
                break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Five positions, 0 to 4; a sixth field needs a new constant, a case in all three switches
        // and this count raised.
        return 5;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties,
                                PropertyInfo info) {
        // Fills the caller's PropertyInfo; an index outside 0..4 leaves it as it was.
        switch (index) {
            case _sid:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "sid";
                break;
            case _sname:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "sname";
                break;
            case _cid:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "cid";
                break;
            case _sindex:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "sindex";
                break;
            case _ischeck:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "ischeck";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // A null value leaves the field unchanged.
        if (value != null) {
            switch (index) {
                case _sid:
                    sid = Integer.valueOf(value.toString());
                    break;
                case _sname:
                    sname = value.toString();
                    break;
                case _cid:
                    cid = Integer.valueOf(value.toString());
                    break;
                case _sindex:
                    sindex = Integer.valueOf(value.toString());
                    break;
                case _ischeck:
                    // Boolean.valueOf gives true only for the text "true" in any letter case, so
                    // "1", "yes" or "" store false without failing. The integer cases above throw
                    // NumberFormatException on non-numeric text.
                    ischeck = Boolean.valueOf(value.toString());
                    break;
            }
        }
    }
}
