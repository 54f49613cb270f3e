/*
 * Holds one answer record of five int fields and the String manswer, exposed to ksoap2 by index
 * through KvmSerializable. getPropertyInfo supplies the name and type for each index 0 to 5,
 * getProperty reads the field and setProperty fills it from parsed text. getPropertyCount returns
 * 6 to match.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

//答题题目回答案
public class DotopicInfo implements KvmSerializable {
	/**
	 * The indices 0 to 5 select the case in each switch and must stay contiguous up to
	 * getPropertyCount()-1.
	 */
	public static final int _tid 		    = 0;
	public static final int _cid 		    = 1;
	public static final int _sid 		    = 2;
	public static final int _cpid 		  		= 3;
	public static final int _manswer 		= 4;
	public static final int _isright 		    = 5;

	private int tid ;
	private int cid ;
	private int sid ;
	private int cpid ; 
	private String manswer ;
	private int isright ;
	@Override
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case DotopicInfo._tid:
				res = tid;
				break;
			case DotopicInfo._cid:
				res = cid;
				break;
			case DotopicInfo._sid:
				res = sid;
				break;
			case DotopicInfo._cpid:
				res = cpid;
				break;
			case DotopicInfo._manswer:
				res = manswer;
				break;
			case DotopicInfo._isright:
				res = isright;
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
		case DotopicInfo._tid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "tid";
			break;
		case DotopicInfo._cid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cid";
			break;
		case DotopicInfo._sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case DotopicInfo._cpid:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "cpid";
			break;
		case DotopicInfo._manswer:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "manswer";
			break;
		case DotopicInfo._isright:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "isright";
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// A null value leaves the field unchanged.
		if(arg1==null)return;
		switch(arg0){
		case DotopicInfo._tid:
			tid = Integer.valueOf(arg1.toString());
			break;
		case DotopicInfo._cid:
			cid = Integer.valueOf(arg1.toString());
			break;
		case DotopicInfo._sid:
			sid = Integer.valueOf(arg1.toString());
			break;
		case DotopicInfo._cpid:
			cpid = Integer.valueOf(arg1.toString());
			break;
		case DotopicInfo._manswer:
			manswer = arg1.toString();
			break;
		case DotopicInfo._isright:
			// isright is parsed as an int, so "1" gives 1, while "true" throws
			// NumberFormatException.
			isright = Integer.valueOf(arg1.toString());
			break;
		}
	}

}
