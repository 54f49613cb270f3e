/*
 * Holds one article record as public fields and exposes them to ksoap2 through KvmSerializable,
 * with the constants 0 to 16 as property indexes. The ksoap2 serializer walks indexes from 0 up to
 * getPropertyCount, asking getPropertyInfo for each name and type and getProperty for each value.
 * When a response is parsed, setProperty fills the fields. Every property is described as a
 * string, and numeric fields are parsed from text on the way in.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ArticleInfo implements KvmSerializable{
public int aid;
public  String atitle;
public  String asimpletitle;
public  String alead;
public  String asource;
public  String areleasetime;
public  int aistop;
public  String aisouturl;
public  String aouturl;
public  String akeys;
public  String updatetime;
public  String acontent;
public  String aannex;
public  int isread;
public  int pcid;
public  int cid;
public String addtime;
public final static int _aid=0;
public final static int _atitle=1;
public final static int _asimpletitle=2;
public final static int _alead=3;
public final static int _asource=4;
public final static int _areleasetime=5;
public final static int _aistop=6;
public final static int _aisouturl=7;
public final static int _aouturl=8;
public final static int _akeys=9;
public final static int _updatetime=10;
public final static int _acontent=11;
public final static int _aannex=12;
public final static int _isread=13;
public final static int _pcid=14;
public final static int _cid=15;
public final static int _addtime=16;

/**
 * Int fields come back boxed as Integer; an index outside 0 to 16 returns null.
 */
@Override
public Object getProperty(int arg0) {
	Object obj=null;
	switch (arg0) {
	case _aid:
		obj=aid;		
		break;
	case _atitle:
		obj=atitle;	
		break;
	case _asimpletitle:
		obj=asimpletitle;
		break;
	case _alead:
		obj=alead;	
		break;
	case _asource:
		obj=asource;	
		break;
	case _areleasetime:
		obj=areleasetime;	
		break;
	case _aistop:
		obj=aistop;
		break;
	case _aisouturl:
		obj=aisouturl;	
		break;
	case _aouturl:
		obj=aouturl;
		break;
	case _akeys:
		obj=akeys;
		break;
	case _updatetime:
		obj=updatetime;	
		break;
	case _acontent:
		obj=acontent;	
		break;
	case _aannex:
		obj=aannex;
		break;
	case _isread:
		obj=isread;	
		break;
	case _pcid:
		obj=pcid;
		break;
	case _cid:
		obj=cid;
		break;
	case _addtime:
		obj=addtime;
		break;		
	default:
		break;
	}
	return obj;
}

@Override
public int getPropertyCount() {
	// Must equal the highest index constant plus one, so 17 covers _aid (0) through _addtime (16);
	// a smaller value would hide the last properties from the serializer.
	return 17;
}

@Override
public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
	switch (arg0) {
	case _aid:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "aid";
		break;
	case _atitle:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "atitle";		
		break;
	case _asimpletitle:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "asimpletitle";
		break;
	case _alead:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "alead";		
		break;
	case _asource:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "asource";		
		break;
	case _areleasetime:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "areleasetime";		
		break;
	case _aistop:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "aistop";
		break;
	case _aisouturl:
		arg2.type = PropertyInfo.STRING_CLASS;	
		arg2.name = "aisouturl";		
		break;
	case _aouturl:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "aouturl";
		break;
	case _akeys:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "akeys";
		break;
	case _updatetime:
		arg2.type = PropertyInfo.STRING_CLASS;	
		arg2.name = "updatetime";		
		break;
	case _acontent:
		arg2.type = PropertyInfo.STRING_CLASS;	
		arg2.name = "acontent";		
		break;
	case _aannex:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "aannex";
		break;
	case _isread:
		arg2.type = PropertyInfo.STRING_CLASS;	
		arg2.name = "isread";		
		break;
	case _pcid:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "pcid";
		break;
	case _cid:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "cid";
		break;
	case _addtime:
		arg2.type = PropertyInfo.STRING_CLASS;
		arg2.name = "addtime";
		break;		
	default:
		break;
	}

}

@Override
public void setProperty(int arg0, Object arg1) {
	// A null value leaves the field as it was, so an absent element keeps the previous or default
	// value.
	if (arg1 != null) {
		switch (arg0) {
		case _aid:
			// Int fields parse the value's text, so "42" becomes 42, while non-numeric text such
			// as "abc" throws NumberFormatException.
			this.aid=Integer.valueOf(arg1.toString());		
			break;
		case _atitle:
			this.atitle=arg1.toString();	
			break;
		case _asimpletitle:
			this.asimpletitle=arg1.toString();
			break;
		case _alead:
			this.alead=arg1.toString();	
			break;
		case _asource:
			this.asource=arg1.toString();
			break;
		case _areleasetime:
			this.areleasetime=arg1.toString();	
			break;
		case _aistop:
			this.aistop=Integer.valueOf(arg1.toString());
			break;
		case _aisouturl:
			this.aisouturl=arg1.toString();	
			break;
		case _aouturl:
			this.aouturl=arg1.toString();
			break;
		case _akeys:
			this.akeys=arg1.toString();	
			break;
		case _updatetime:
			this.updatetime=arg1.toString();	
			break;
		case _acontent:
			this.acontent=arg1.toString();	
			break;
		case _aannex:
			this.aannex=arg1.toString();
			break;
		case _isread:
			this.isread=Integer.valueOf(arg1.toString());	
			break;
		case _pcid:
			this.pcid=Integer.valueOf(arg1.toString());
			break;
		case _cid:
			this.cid=Integer.valueOf(arg1.toString());
			break;
		case _addtime:
			this.addtime=arg1.toString();
			break;	
		default:
			break;
		}
	}
	
}
}
