/*
 * Holds a category record of four int fields, one String and a List of CurriculumInfo, exposed to
 * ksoap2 by index through KvmSerializable. The list is carried as an object reference: getProperty
 * hands out the stored List and setProperty stores the List it receives. The object and its caller
 * therefore share one list instance. Indices 0 to 5 key every switch, and getPropertyCount returns
 * 6.
 */
package com.cyteza.model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

//课程目录
public class CurriculumcategoryInfo implements KvmSerializable {
	/**
	 * Index 5, the list, is the highest index, and getPropertyCount returning 6 depends on it.
	 */
	public static final int _ccid 		    = 0;
	public static final int _sid 		= 1;
	public static final int _ccname 		= 2;
	public static final int _ccindex 		= 3;
	public static final int _Isshow  = 4;
	public static final int _curriculums 	= 5;
	
	private int ccid ;
	private int sid ;
	private String ccname ;
	private int ccindex ;
	private int Isshow ;
	private List<CurriculumInfo> curriculums ;
	
	@Override
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case CurriculumcategoryInfo._ccid:
				res = ccid;
				break;
			case CurriculumcategoryInfo._sid:
				res = sid;
				break;
			case CurriculumcategoryInfo._ccname:
				res = ccname;
				break;
			case CurriculumcategoryInfo._ccindex:
				res = ccindex;
				break;
			case CurriculumcategoryInfo._Isshow:
				res = Isshow;
				break;
			case CurriculumcategoryInfo._curriculums:
				res = curriculums;
				break;
		}
		return res;
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case CurriculumcategoryInfo._ccid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ccid";
			break;
		case CurriculumcategoryInfo._sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case CurriculumcategoryInfo._ccname:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ccname";
			break;
		case CurriculumcategoryInfo._ccindex:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ccindex";
			break;
		case CurriculumcategoryInfo._Isshow:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Isshow";
			break;
		case CurriculumcategoryInfo._curriculums:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "curriculums";
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// A null value returns at once, so no field, the list included, can be reset to null
		// through this method.
		if(arg1==null)return;
		switch(arg0){
		case CurriculumcategoryInfo._ccid:
			// Parses the value's text: "3" gives 3, and text that is not a plain integer throws
			// NumberFormatException.
			ccid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumcategoryInfo._sid:
			sid = Integer.valueOf(arg1.toString());
			break;
		case CurriculumcategoryInfo._ccname:
			ccname = arg1.toString();
			break;
		case CurriculumcategoryInfo._ccindex:
			ccindex = Integer.valueOf(arg1.toString());
			break;
		case CurriculumcategoryInfo._Isshow:
			Isshow =Integer.valueOf( arg1.toString());
			break;
		case CurriculumcategoryInfo._curriculums:
			if (arg1 == null) {
				this.curriculums = null;
			} else {
				// The cast is unchecked. A value that is not a List throws ClassCastException
				// here, but element types are checked only later, when an element is read as
				// CurriculumInfo.
				this.curriculums=(List<CurriculumInfo>) arg1;
			}
			break;
		}
	}
}
