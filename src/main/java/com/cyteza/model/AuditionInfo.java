/*
 * Carries one six-field record for ksoap2, mapping the index constants 0 to 5 to fields in
 * getProperty, getPropertyInfo and setProperty. All six are described to the serializer as
 * strings, and the int fields are parsed back from text.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AuditionInfo implements KvmSerializable{
public int aid;
public int cid;
public int sid;
public String aname;
public String aurl;
public int aindex;

 public final static int _aid=0;
 public final static int _cid=1;
 public final static int _sid=2;
 public final static int _aname=3;
 public final static int _aurl=4;
 public final static int _aindex=5;
	@Override
	public Object getProperty(int arg0) {
		// Int fields come back boxed; an unknown index yields null.
		Object obj=null;
		switch (arg0) {
		case _aid:
			obj=aid;		
			break;
		case _cid:
			obj=cid;		
			break;
		case _sid:
			obj=sid;		
			break;
		case _aname:
			obj=aname;		
			break;
		case _aurl:
			obj=aurl;		
			break;
		case _aindex:
			obj=aindex;		
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public int getPropertyCount() {
		// Six matches _aid (0) through _aindex (5); adding a field means adding a constant,
		// raising this count and extending all three switches.
		return 6;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0) {
		case _aid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "aid";
			break;
		case _cid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cid";
			break;
		case _sid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "sid";
			break;
		case _aname:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "aname";
			break;
		case _aurl:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "aurl";
			break;
		case _aindex:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "aindex";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// Null values are skipped, and int fields take Integer.valueOf of the text, so "7" sets 7
		// and non-numeric text throws NumberFormatException.
		if (arg1 != null) {
			switch (arg0) {
			case _aid:
				this.aid=Integer.valueOf(arg1.toString());		
				break;
			case _cid:
				this.cid=Integer.valueOf(arg1.toString());		
				break;
			case _sid:
				this.sid=Integer.valueOf(arg1.toString());		
				break;
			case _aname:
				this.aname=arg1.toString();		
				break;
			case _aurl:
				this.aurl=arg1.toString();		
				break;
			case _aindex:
				this.aindex=Integer.valueOf(arg1.toString());		
				break;
			default:
				break;
			}
		}
	}
}
