/*
 * Holds nine values, five int and four String fields, behind index-based getProperty,
 * getPropertyInfo and setProperty methods shaped like the ksoap2 KvmSerializable methods. The
 * class does not declare that interface, so callers reach these methods directly.
 * CurriculumcategoryInfo keeps a List of these objects. The _ constants key all three switches,
 * and getPropertyCount returns 9 to cover them.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

//课程
public class CurriculumInfo {
	/**
	 * Indices 0 to 8 must stay contiguous and unique, because each one selects a single case in
	 * every switch below.
	 */
	public static final int _cid 		    = 0;
	public static final int _sid 		    = 1;
	public static final int _ccid 		= 2;
	public static final int _cname 		= 3;
	public static final int _effectivetime  = 4;
	public static final int _uptime  = 5;
	public static final int _Islink 		= 6;
	public static final int _cids 		    = 7;
	public static final int _cyear 		= 8;

	private int cid ;
	private int sid ;
	private int ccid ;
	private String cname ;
	private String effectivetime ;
	private String uptime ;
	private int Islink ;
	private String cids ;
	private int cyear ;
	
	/**
	 * Boxes the selected field; an unknown index matches no case and returns null.
	 */
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case CurriculumInfo._cid:
				res = cid;
				break;
			case CurriculumInfo._sid:
				res = sid;
				break;
			case CurriculumInfo._ccid:
				res = ccid;
				break;
			case CurriculumInfo._cname:
				res = cname;
				break;
			case CurriculumInfo._effectivetime:
				res = effectivetime;
				break;
			case CurriculumInfo._uptime:
				res = uptime;
				break;
			case CurriculumInfo._Islink:
				res = Islink;
				break;
			case CurriculumInfo._cids:
				res = cids;
				break;
			case CurriculumInfo._cyear:
				res = cyear;
				break;
		}
		return res;
	}

	
	public int getPropertyCount() {
		return 9;
	}

	
	/**
	 * Every property, including the five int fields, is described as STRING_CLASS. Results reach
	 * the caller only through arg2, and arg1 is ignored.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case CurriculumInfo._cid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cid";
			break;
		case CurriculumInfo._sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case CurriculumInfo._ccid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ccid";
			break;
		case CurriculumInfo._cname:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cname";
			break;
		case CurriculumInfo._effectivetime:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "effectivetime";
			break;
		case CurriculumInfo._uptime:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "uptime";
			break;
		case CurriculumInfo._Islink:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Islink";
			break;
		case CurriculumInfo._cids:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cids";
			break;
		case CurriculumInfo._cyear:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cyear";
			break;
		}
	}

	
	public void setProperty(int arg0, Object arg1) {
		// Null input is skipped, so the field keeps whatever it held before.
		if(arg1==null)return;
		switch(arg0){
		case CurriculumInfo._cid:
			// Parses the value's text, so "15" gives 15, and any non-numeric text throws
			// NumberFormatException before the field changes.
			cid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumInfo._sid:
			sid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumInfo._ccid:
			ccid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumInfo._cname:
			cname = arg1.toString();
			break;
		case CurriculumInfo._effectivetime:
			effectivetime = arg1.toString();
			break;
		case CurriculumInfo._uptime:
			uptime = arg1.toString();
			break;
		case CurriculumInfo._Islink:
			// Islink is stored as an int, so a text such as "true" throws NumberFormatException
			// instead of being read as a flag.
			Islink = Integer.valueOf(arg1.toString());
			break;
		case CurriculumInfo._cids:
			// cids is kept as raw text, and no splitting or parsing happens here.
			cids = arg1.toString();
			break;
		case CurriculumInfo._cyear:
			cyear = Integer.valueOf(arg1.toString());
			break;
		}
	}
}
