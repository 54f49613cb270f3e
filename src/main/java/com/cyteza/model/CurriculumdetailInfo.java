/*
 * Holds one item record of six int fields and four String fields; CurriculumchapterInfo keeps a
 * List of these as its details. The item is reached by index through getProperty, getPropertyInfo
 * and setProperty, which are shaped like the ksoap2 KvmSerializable methods but are not declared
 * through that interface. The _ constants 0 to 9 key all three switches, and getPropertyCount
 * returns 10. Adding a property means adding a constant, a case in each switch, and raising the
 * count.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;

//课程详情: 每章下
public class CurriculumdetailInfo {

	/**
	 * Indices 0 to 9 must stay contiguous, because a walk from 0 to getPropertyCount()-1 would
	 * otherwise miss or repeat a property.
	 */
	public static final int _cdid 		    = 0;
	public static final int _sid 		= 1;
	public static final int _ccid 		= 2;
	public static final int _cid 		= 3;
	public static final int _ctid  = 4;
	public static final int _ctype 		= 5;
	public static final int _cdname 		= 6;
	public static final int _mobilefile  = 7;
	public static final int _udata 		= 8;
	public static final int _effectivetime 		= 9;
	
	private int cdid ;
	private int sid ;
	private int ccid ;
	private int cid ;
	private int ctid ;
	private int ctype ;
	private String cdname ;
	private String mobilefile ;
	private String udata ;
	private String effectivetime ;

	/**
	 * Boxes the selected field; an index outside 0 to 9 matches no case and returns null.
	 */
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case CurriculumdetailInfo._cdid:
				res = cdid;
				break;
			case CurriculumdetailInfo._sid:
				res = sid;
				break;
			case CurriculumdetailInfo._ccid:
				res = ccid;
				break;
			case CurriculumdetailInfo._cid:
				res = cid;
				break;
			case CurriculumdetailInfo._ctid:
				res = ctid;
				break;
			case CurriculumdetailInfo._ctype:
				res = ctype;
				break;
			case CurriculumdetailInfo._cdname:
				res = cdname;
				break;
			case CurriculumdetailInfo._mobilefile:
				res = mobilefile;
				break;
			case CurriculumdetailInfo._udata:
				res = udata;
				break;
			case CurriculumdetailInfo._effectivetime:
				res = effectivetime;
				break;
		}
		return res;
	}

	/**
	 * Must match the ten _ constants, 0 through 9.
	 */
	public int getPropertyCount() {
		return 10;
	}

	/**
	 * All ten entries, the six int fields included, are described as STRING_CLASS; only arg2 is
	 * written.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case CurriculumdetailInfo._cdid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cdid";
			break;
		case CurriculumdetailInfo._sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case CurriculumdetailInfo._ccid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ccid";
			break;
		case CurriculumdetailInfo._cid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cid";
			break;
		case CurriculumdetailInfo._ctid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctid";
			break;
		case CurriculumdetailInfo._ctype:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctype";
			break;
		case CurriculumdetailInfo._cdname:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cdname";
			break;
		case CurriculumdetailInfo._mobilefile:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "mobilefile";
			break;
		case CurriculumdetailInfo._udata:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "udata";
			break;
		case CurriculumdetailInfo._effectivetime:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "effectivetime";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) {
		// A null value is ignored, so an absent value keeps the field's earlier content rather
		// than clearing it.
		if(arg1==null)return;
		switch(arg0){
		case CurriculumdetailInfo._cdid:
			// Integer.valueOf does not trim, so "7" gives 7 but " 7" or "7.0" throws
			// NumberFormatException.
			cdid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._sid:
			sid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._ccid:
			ccid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._cid:
			cid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._ctid:
			ctid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._ctype:
			ctype = Integer.valueOf(arg1.toString());
			break;
		case CurriculumdetailInfo._cdname:
			cdname = arg1.toString();
			break;
		case CurriculumdetailInfo._mobilefile:
			// String fields take the value's toString() text as is, with no trimming or checks.
			mobilefile= arg1.toString();
			break;
		case CurriculumdetailInfo._udata:
			udata= arg1.toString();
			break;
		case CurriculumdetailInfo._effectivetime:
			effectivetime= arg1.toString();
			break;
		} 
	}
}
