/*
 * Carries one record of seven private fields for ksoap2, reachable only through the index
 * constants 0 to 6. Unlike ArticleInfo and AuditionInfo, its getPropertyInfo declares sid, num and
 * total as integers and ischeck as a boolean, while cpid is still declared a string.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ChapterInfo  implements KvmSerializable{
	private int cpid;
	private String cpname;
	private int sid;
	private String cptime;
	private int num;
	private int total;
	/**
	 * A Boolean object, so getProperty returns null for it until setProperty has supplied a value.
	 */
	private Boolean ischeck;

	public final static int _cpid=0;
	public final static int _cpname=1;
	public final static int _sid=2;
	public final static int _cptime=3;
	public final static int _num=4;
	public final static int _total=5;
	public final static int _ischeck=6;
	@Override
	public Object getProperty(int index) {
		Object obj=null;
		switch (index) {
		case _cpid:
			obj= cpid;
			break;
		case _cpname:
			obj= cpname;
			break;
		case _sid:
			obj= sid;
			break;
		case _cptime:
			obj= cptime;
			break;
		case _num:
			obj= num;
			break;
		case _total:
			obj= total;
			break;
		case _ischeck:
			obj= ischeck;
			break;
		default:
			break;
		}
		return obj;
	}
	@Override
	public int getPropertyCount() {
		// Seven covers _cpid (0) through _ischeck (6).
		return 7;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case _cpid:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cpid";
			break;
		case _cpname:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cpname";
			break;
		case _sid:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "sid";
			break;
		case _cptime:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cptime";
			break;
		case _num:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "num";
			break;
		case _total:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "total";
			break;
		case _ischeck:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "ischeck";
			break;
		default:
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// Nulls are ignored, leaving the field unchanged.
		if (value != null) {			
			switch (index) {
			case _cpid:
				this.cpid = Integer.valueOf(value.toString());
				break;
			case _cpname:
				this.cpname = value.toString();
				break;		
			case _sid:
				this.sid = Integer.valueOf(value.toString());
				break;		
			case _cptime:
				this.cptime = value.toString();
				break;		
			case _num:
				this.num = Integer.valueOf(value.toString());
				break;		
			case _total:
				this.total = Integer.valueOf(value.toString());
				break;
			case _ischeck:
				// Boolean.valueOf is true only for the text "true" in any letter case, so "1" or
				// "yes" sets false instead of failing.
				this.ischeck = Boolean.valueOf(value.toString());
				break;
			default:
				break;
			}
		}
		
	}
}
