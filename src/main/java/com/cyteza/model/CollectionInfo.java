/*
 * Carries one five-field record for ksoap2, with private fields reachable only through the index
 * constants 0 to 4 in getProperty, getPropertyInfo and setProperty.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CollectionInfo implements KvmSerializable{
	private int id;
	private int cid;
	private int wid;
	private int vtype;
	private String ctime;

	public final static int _id=0;
	public final static int _cid=1;
	public final static int _wid=2;
	public final static int _vtype=3;
	public final static int _ctime=4;

	@Override
	public Object getProperty(int index) {
		Object obj=null;
		switch (index) {
		case _id:
			obj= id;
			break;
		case _cid:
			obj= cid;
			break;
		case _wid:
			obj= wid;
			break;
		case _vtype:
			obj= vtype;
			break;
		case _ctime:
			obj= ctime;
			break;
	
		default:
			break;
		}
		return obj;
	}
	@Override
	public int getPropertyCount() {
		// Five covers _id (0) through _ctime (4), so the serializer asks for no index beyond 4.
		return 5;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case _id:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "id";
			break;
		case _cid:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cid";
			break;
		case _wid:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "wid";
			break;
		case _vtype:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "vtype";
			break;
		case _ctime:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ctime";
			break;
		default:
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// Null values are skipped; the four int fields parse text with Integer.valueOf, so "3"
		// sets 3 and non-numeric text throws NumberFormatException.
		if (value != null) {			
			switch (index) {
			case _id:
				this.id = Integer.valueOf(value.toString());
				break;
			case _cid:
				this.cid = Integer.valueOf(value.toString());
				break;
			case _wid:
				this.wid = Integer.valueOf(value.toString());
				break;
			case _vtype:
				this.vtype = Integer.valueOf(value.toString());
				break;
			case _ctime:
				this.ctime = value.toString();
				break;
			default:
				break;
			}
		}
		
	}
}
