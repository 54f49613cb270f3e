/*
 * Holds one member record and exposes its nine fields to ksoap2 by position, so a SOAP message can
 * be built or read one field at a time. The _ constants fix each field's index. getPropertyCount
 * bounds the index range, getPropertyInfo gives the element name and declared type for an index,
 * getProperty reads the value and setProperty parses a value back in. All four methods must agree:
 * a field added to one switch but not to the others, or a count that does not match the constants,
 * drops or misnames that element.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 会员表实体
 */
public class MemberInfo implements KvmSerializable
{
    /**
     * 自增ID
     */
	public int uid;

    /**
     * 用户昵称
     */
	public String username;

    /**
     * 密码
     */
	public String upassword;

    /***
     * 旧密码
     */
	public String oldpwd;

    /**
     * 用户账号
     */
	public String uaccount;

    /**
     * 最后登陆时间
     */
	public String logintime;

    /**
     * 是否禁用 0-否、1-是，默认 0
     */
	public int Isdisable;

    /**
     * 会员到期时间
     */
	public String drmenddate;

    /**
     * 服务器是否保存用户信息
     */
	public int Issave;

    /**
     * Leaves every field at its default, 0 for the ints and null for the strings, until
     * setProperty fills it.
     */
    public MemberInfo()
    {
    }

    /**
     * Positions 0 to 8 are contiguous and unique, so indices 0 to getPropertyCount()-1 cover each
     * field exactly once; every switch below keys on these constants.
     */
    public static final int _uid = 0;
    public static final int _username = 1;
    public static final int _upassword = 2;
    public static final int _oldpwd = 3;
    public static final int _uaccount = 4;
    public static final int _logintime = 5;
    public static final int _Isdisable = 6;
    public static final int _drmenddate = 7;
    public static final int _Issave = 8;


    @Override
    public Object getProperty(int index)
    {
        // Stays null for an index outside 0..8, so an unknown position reads as a missing value
        // instead of throwing.
        Object res = null;

        switch (index)
        {
            case _uid:

                // The int fields are autoboxed to Integer here, so callers always receive an
                // Object.
                res = uid;
                break;

            case _username:

                res = username;
                break;

            case _upassword:

                res = upassword;
                break;

            case _oldpwd:

                res = oldpwd;

                break;

            case _uaccount:

                res = uaccount;
                break;

            case _logintime:

                res = logintime;
                break;

            case _Isdisable:

                res = Isdisable;
                break;

            case _drmenddate:

                res = drmenddate;
                break;

            case _Issave:

                res = Issave;
                break;
        }
        return res;
    }

    @Override
    public int getPropertyCount()
    {

        // Must equal the number of _ constants (9, for indices 0..8), because it is the upper
        // bound of the index range.
        return 9;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        // Fills the caller's PropertyInfo in place, and the name set here becomes the element name
        // for that field. An unknown index leaves info untouched, and the properties table is not
        // read.
        switch (index)
        {
            case _uid:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "uid";
                break;

            case _username:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "username";
                break;
            case _upassword:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "upassword";
                break;

            case _oldpwd:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "oldpwd";
                break;

            case _uaccount:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "uaccount";
                break;

            case _logintime:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "logintime";
                break;

            case _Isdisable:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Isdisable";
                break;
            case _drmenddate:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "drmenddate";
                break;

            case _Issave:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Issave";
                break;


        }
    }

    @Override
    public void setProperty(int index, Object value)
    {

        // A null value is ignored, so the field keeps what it held before; for example, uaccount
        // stays null and uid stays 0.
        if (value != null)
        {
            switch (index)
            {
                case _uid:
                    // Numeric fields are parsed from the value's text, so the string "42" and the
                    // number 42 both store 42. Text that is not a decimal integer, such as "" or
                    // "4.0", makes Integer.valueOf throw NumberFormatException.
                    uid = Integer.valueOf(value.toString());
                    break;
                case _username:
                    username = value.toString();
                    break;
                case _upassword:
                    upassword = value.toString();
                    break;

                case _oldpwd:
                    oldpwd = value.toString();
                    break;

                case _uaccount:
                    uaccount = value.toString();
                    break;

                case _logintime:
                    logintime = value.toString();
                    break;

                case _Isdisable:
                    Isdisable = Integer.valueOf(value.toString());
                    break;
                case _drmenddate:
                    drmenddate = value.toString();
                    break;

                case _Issave:
                    Issave = Integer.valueOf(value.toString());
                    break;
            }
        }
    }
}
