/*
 * Holds a chapter record of five int fields, one String and a List of CurriculumdetailInfo. Access
 * goes through index-based getProperty, getPropertyInfo and setProperty methods shaped like the
 * ksoap2 KvmSerializable methods, which the class does not declare. Indices 0 to 6 key every
 * switch, and getPropertyCount returns 7. The details list is shared by reference with whoever
 * sets or reads it.
 */
package com.cyteza.model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

//课程章节
public class CurriculumchapterInfo  {
	/**
	 * Index 6, the details list, is the highest index, and getPropertyCount returning 7 depends on
	 * it.
	 */
	public static final int _ctid 		    = 0;
	public static final int _cid 		= 1;
	public static final int _sid 		= 2;
	public static final int _ctname 		= 3;
	public static final int _ctindex  = 4;
	public static final int _ctyear 		= 5;
	public  static  final int _details = 6;
	
	private int ctid ;
	private int cid ;
	private int sid ;
	private String ctname ;
	private int ctindex ;
	private int ctyear ;
	private List<CurriculumdetailInfo> details ;
	
	/**
	 * Returns boxed ints, the name String, or the stored details list itself; an unknown index
	 * yields null.
	 */
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case CurriculumchapterInfo._ctid:
				res = ctid;
				break;
			case CurriculumchapterInfo._cid:
				res = cid;
				break;
			case CurriculumchapterInfo._sid:
				res = sid;
				break;
			case CurriculumchapterInfo._ctname:
				res = ctname;
				break;
			case CurriculumchapterInfo._ctindex:
				res = ctindex;
				break;
			case CurriculumchapterInfo._ctyear:
				res = ctyear;
				break;
			case CurriculumchapterInfo._details:
				res = details;
				break;
		}
		return res;
	}

	public int getPropertyCount() {
		return 7;
	}

	/**
	 * Each of the seven entries is reported as STRING_CLASS with its field name; arg1 is ignored.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case CurriculumchapterInfo._ctid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctid";
			break;
		case CurriculumchapterInfo._cid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cid";
			break;
		case CurriculumchapterInfo._sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case CurriculumchapterInfo._ctname:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctname";
			break;
		case CurriculumchapterInfo._ctindex:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctindex";
			break;
		case CurriculumchapterInfo._ctyear:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ctyear";
			break;
		case CurriculumchapterInfo._details:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "details";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) {
		// Null input leaves every field, including details, unchanged.
		if(arg1==null)return;
		switch(arg0){
		case CurriculumchapterInfo._ctid:
			ctid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumchapterInfo._cid:
			cid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumchapterInfo._sid:
			sid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumchapterInfo._ctname:
			ctname = arg1.toString();
			break;
		case CurriculumchapterInfo._ctindex:
			// ctindex is parsed from text, so "2" gives 2 and "two" throws NumberFormatException.
			ctindex = Integer.valueOf(arg1.toString());
			break;
		case CurriculumchapterInfo._ctyear:
			ctyear = Integer.valueOf(arg1.toString());
			break;
		case CurriculumchapterInfo._details:
			if (arg1 == null) {
				this.details = null;
			} else {
				// An unchecked cast keeps the caller's list as is. A value that is not a List
				// throws ClassCastException, and element types are not verified until an element
				// is read.
				this.details=(List<CurriculumdetailInfo>) arg1;
			}
			break;
		}
	}
}
